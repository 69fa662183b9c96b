/*
 * Runs a vertical jumping game inside a 300×600 Swing panel: the figure slides toward the mouse's
 * x, bounces off blocks (and off clouds while the cloud-jump timer runs), picks up powerups, and
 * must climb past skyHeight without dropping below the view. A 40 ms Swing timer drives tick(),
 * which advances fades, velocity, unit-step collision and movement, the camera, the win or loss
 * state and every entity list, then requests a repaint. paintComponent draws it all back to front,
 * mapping a world height y to screen row skyPos - y. The inner entity classes read and change the
 * panel's own fields directly, so a block touch or a powerup alters velocity, hp, shield,
 * cloudjump or lifes in the middle of tick's stepping. The host must call init() before the first
 * paint, since load() fills the image arrays that paintComponent indexes, and start() to run the
 * timer; getMenuBar() hands over a menu bar the panel never installs itself.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class Jumpr extends JPanel {

    /**
     * Panel size in pixels; the world is APP_WIDTH wide too, so setTar clamps to it and clouds
     * wrap around it, while half of APP_HEIGHT sets where the camera holds the figure.
     */
    public static final int APP_WIDTH = 300;
    public static final int APP_HEIGHT = 600;
    public static final String VERSION = "v1.1.1";
    private static final Font fontInfo = new Font("Verdana", Font.PLAIN, 12);
    // Images
    private Image[] imgClouds;
    /**
     * Block sprites, one per block type 0..2, cut from a sheet of one column and three rows;
     * Block.type is the index.
     */
    private Image[] imgBlocks;
    /**
     * Two ground tiles: index 0 is drawn behind the entities, index 1 in front of the figure, both
     * only near the bottom of the world.
     */
    private Image[] imgLand;
    /**
     * Powerup sprites for types 0..3, cut from a four-column, one-row sheet; index 2 also
     * decorates the shield orbit.
     */
    private Image[] imgPowerups;
    /**
     * imgGuy2 is a left-right mirrored copy of imgGuy made in load(); it is drawn while dir is
     * true, meaning the target lies to the left, and also serves as the extra-life powerup's
     * sprite.
     */
    private Image imgGuy, imgGuy2;
    private Image imgFlash;
    /**
     * Sprite drawn by Damager.render.
     */
    private Image imgDamager;
    /**
     * Stretched over the full world height skyHeight, so its scale changes with the level.
     */
    private Image imgSky;
    /**
     * Icon of the info window's frame.
     */
    private Image imgIcon;
    // Fonts
    private Font font1;
    // UI
    private JMenuItem menuRestart, menuInfo, menuClose;
    /**
     * Checkbox whose state createMenu's listener keeps equal to paused.
     */
    private JCheckBoxMenuItem menuPause;
    /**
     * Built by doSwing; the panel does not add it anywhere, so the host fetches it through
     * getMenuBar.
     */
    private JMenuBar menuBar;
    // Game
    private boolean paused;
    /**
     * Non-null exactly while the info window is open; tick then does nothing but clear the click
     * and repaint, and displayInfo refuses to open a second one.
     */
    private JInternalFrame infoFrame;
    /**
     * World coordinates with y growing upward from the ground at 0; velocity is in world units per
     * tick. The figure's sprite is drawn with its left edge 15 px left of pos.x and its top 30 px
     * above pos.y.
     */
    private Vector2D pos, velocity;
    /**
     * Horizontal point the figure steers toward, kept in 0..APP_WIDTH by setTar.
     */
    private int tar;
    private boolean dir;
    /**
     * World height shown at the top edge of the view; a world y appears at screen row skyPos - y.
     * It is package-private and the key listeners change it directly.
     */
    int skyPos;
    /**
     * Height to climb for a win, 1000 per level; it also caps the camera and sizes the sky image.
     */
    private int skyHeight;
    /**
     * Highest pos.y reached this round, shown through formatH.
     */
    private double hrecord;
    private int level;
    /**
     * Counts falls out of the view; only a full restart resets it.
     */
    private int deaths;
    /**
     * Lives left, drawn as icons. A loss with lifes above 0 removes one, a loss at 0 forces a full
     * restart, so starting from 3 a player gets four rounds (at 3, 2, 1 and 0 lives) before being
     * sent back to level 1.
     */
    private int lifes;
    /**
     * Set by a mouse release and cleared at the end of every tick, paused or not, so a click
     * launches the jump only if a running tick sees it first.
     */
    boolean click;
    /**
     * False until the first click; until then no gravity applies and the figure keeps its height.
     */
    private boolean started;
    /**
     * End-of-round flags; while either is set the figure no longer moves or collides, and the next
     * restart reads won to choose between advancing and losing a life.
     */
    private boolean lost, won;
    /**
     * Screen-darkening counter drawn as black at alpha |fade|*15. Positive values count down to 0
     * (fade-in after restart); negative values keep counting down (fade-out) until they pass
     * -(BLOCKFADE+7), which triggers restart(false). It never exceeds 17 steps, so alpha stays
     * within 0..255.
     */
    private int fade;
    /**
     * Health 0..100; it regenerates by 1 per tick and sets the figure's opacity.
     */
    private int hp;
    /**
     * Ticks of immunity to block damage left; each shield powerup adds 250, ten seconds at 40 ms
     * per tick.
     */
    private int shield;
    /**
     * Ticks left during which clouds also bounce the figure; the cloud-jump powerup adds 250.
     */
    private int cloudjump;
    private Jumpr inst;
    /**
     * Swing timer made in doSwing that calls tick every 40 ms; start() and stop() control it.
     */
    private Timer timer;
    /**
     * Upward speed given by a block bounce and by the launching click.
     */
    private static final double pushVelo = 30;
    /**
     * Fastest falling speed; gravity never pushes velocity.y below this.
     */
    private static final double maxDown = -30;
    /**
     * Fastest horizontal speed, in units per tick.
     */
    private static final double maxHori = 10;
    /**
     * Entity lists rebuilt by restart and read by paintComponent; tick removes entries whose
     * exists() turns false.
     */
    private List<Block> blocks;
    private List<Powerup> powerups;
    private List<Damager> damagers;
    private List<Cloud> clouds;
    /**
     * Ticks a touched block takes to vanish; also the base of the screen fade (BLOCKFADE + 7 = 17
     * steps) and of cloud fades (2 * BLOCKFADE + 5 = 25).
     */
    private static final int BLOCKFADE = 10;

    public Jumpr() {
        tryUIChange();
        this.inst = this;
        this.blocks = new ArrayList<Block>();
        this.powerups = new ArrayList<Powerup>();
        this.damagers = new ArrayList<Damager>();
        this.clouds = new ArrayList<Cloud>();
        // The lists must exist before this call because restart clears and refills them; images
        // are not loaded yet, so init() still has to run before painting.
        restart(true);
        doSwing();
    }

    /**
     * Switches to the platform look and feel; a failure is only printed, leaving the current one
     * in place.
     */
    public void tryUIChange() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads all images and the font; must run before the first paint or destroy().
     */
    public void init() {
        load();
    }

    /**
     * Flushes every loaded image; each one is dereferenced, so init() must have run.
     */
    public void destroy() {
        // destroy images
        destroyImgs(imgClouds);
        destroyImgs(imgBlocks);
        destroyImgs(imgLand);
        destroyImgs(imgPowerups);
        imgGuy.flush();
        imgGuy2.flush();
        imgFlash.flush();
        imgDamager.flush();
        imgSky.flush();
        imgIcon.flush();
    }

    public static void destroyImgs(Image[] imgs) {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].flush();
        }
    }

    /**
     * Starts the game loop; nothing moves until this is called.
     */
    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    /**
     * Returns the menu built in doSwing for the host to install.
     */
    public JMenuBar getMenuBar() {
        return this.menuBar;
    }

    /**
     * Sets up a new round; a full restart (or having no lifes left) starts
     * over at level 1.
     */
    private void restart(boolean full) {
        // A loss at 0 lives becomes a full reset; a win at 0 lives still advances, because won is
        // checked first.
        if (!won && lifes == 0) {
            full = true;
        }
        if (full) {
            lifes = 3;
            level = 1;
            deaths = 0;
        } else if (won) {
            // A win keeps the lives and moves on to a higher level.
            level++;
        } else {
            lifes--;
        }
        // Everything below is per-round state, reset on every kind of restart.
        hrecord = 0;
        cloudjump = 0;
        shield = 0;
        hp = 100;
        blocks.clear();
        powerups.clear();
        damagers.clear();
        clouds.clear();
        click = false;
        lost = false;
        won = false;
        // 17 means the round starts fully black and fades in over 17 ticks.
        fade = BLOCKFADE + 7;
        // Puts the ground at the bottom edge: with skyPos 600, world y 0 maps to screen row 600.
        skyPos = APP_HEIGHT;
        skyHeight = 1000 * level;
        // The figure starts on the ground at the horizontal centre, already aimed at itself, so it
        // does not drift.
        pos = new Vector2D(150, 0);
        tar = 150;
        velocity = new Vector2D(0, 0);
        paused = false;
        dir = false;
        started = false;
        // Rows still to pass before another type 2 block (the kind that calls takeDamage) is
        // allowed. It drops by one per row and resets to 3 when a type 2 block is placed; a type 2
        // roll made too early becomes type 1. The first possible type 2 is row 3, and at least two
        // rows always separate two type 2 blocks.
        int nolava = 3;
        // One block row every 150 units below skyHeight: level 1 gives ceil(1000/150) = 7, so rows
        // i = 1..6 at heights near 150, 300, up to 900.
        int iC = (int) Math.ceil(1000 * level / 150.0);
        for (int i = 1; i < iC; i++) {
            if (nolava > 0) {
                nolava--;
            }
            int type = getRandomInt(3);
            if (type == 2) {
                if (nolava > 0) {
                    type = 1;
                } else {
                    nolava = 3;
                }
            }
            // Each block sits within 25 units of its row height, starts at x 0..200 and is 40..199
            // long.
            blocks.add(new Block(new Vector2D(Math.random() * 200, i * 150 - 25 + getRandomInt(50)), type,
                    40 + getRandomInt(160)));
        }
        // One powerup per 1000-unit band; the first band's lies between 300 and 1000 so it is not
        // at the start, the others anywhere in their band.
        for (int i = 0; i < level; i++) {
            double h = Math.random() * 1000;
            if (i == 0) {
                h = 300 + Math.random() * 700;
            }
            powerups.add(new Powerup(new Vector2D(Math.random() * APP_WIDTH, h + i * 1000)));
        }
        // Between 3*level and 7*level - 1 clouds, spread over the heights from the top of the
        // first screen up to the level's top.
        iC = 3 * level + getRandomInt(level * 4);
        for (int i = 0; i < iC; i++) {
            clouds.add(new Cloud(new Vector2D(Math.random() * APP_WIDTH,
                    APP_HEIGHT + Math.random() * (level * 1000 - APP_HEIGHT))));
        }
    }

    /**
     * Treats h as centimetres and prints metres with two digits after a comma: 1234.6 rounds to
     * 1235 and becomes "12,35 m".
     */
    private String formatH(double h) {
        h = Math.round(h);
        int m = (int) (h / 100);
        int cm = (int) (h % 100);
        return "" + m + "," + String.format("%02d", cm) + " m";
    }

    /**
     * Cuts the sprite sheets into tiles, loads the single images, builds the mirrored figure and
     * reads the custom font; a font failure is printed and leaves font1 null.
     */
    private void load() {
        imgClouds = loadImages("/res/clouds.png", 1, 4);
        imgBlocks = loadImages("/res/blocks.png", 1, 3);
        imgLand = loadImages("/res/land.png", 1, 2);
        imgPowerups = loadImages("/res/powerups.png", 4, 1);
        imgGuy = loadImage("/res/guy.png");
        imgFlash = loadImage("/res/flash.png");
        imgDamager = loadImage("/res/damager.png");
        imgSky = loadImage("/res/sky.png");
        imgIcon = loadImage("/res/icon.png");
        imgGuy2 = new BufferedImage(imgGuy.getWidth(null), imgGuy.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = ((BufferedImage) imgGuy2).createGraphics();
        // The destination rectangle runs from x = width back to x = 0 while the source runs
        // forward, which copies imgGuy mirrored left to right.
        g.drawImage(imgGuy, imgGuy.getWidth(null), 0, 0, imgGuy.getHeight(null), 0, 0, imgGuy.getWidth(null),
                imgGuy.getHeight(null), null);
        g.dispose();
        // try-with-resources closes the font stream even when createFont throws.
        try (InputStream in = Jumpr.class.getResourceAsStream("/res/forte.ttf")) {
            Font fontBase = Font.createFont(Font.TRUETYPE_FONT, in);
            font1 = fontBase.deriveFont(Font.ITALIC, 20.0F);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uniform integer from 0 up to but not including max, for positive max: getRandomInt(3) yields
     * 0, 1 or 2.
     */
    private static int getRandomInt(double max) {
        return (int) (Math.random() * max);
    }

    /**
     * A shield stops the loss of hp but not the check below. Reaching 0 ends the round like a
     * fall, except that deaths is not increased. Block type 2 deals 75, so from full health a
     * second hit loses unless at least 51 ticks of regeneration have lifted hp above 75.
     */
    private void takeDamage(int amount) {
        if (shield == 0) {
            hp -= amount;
        }
        if (hp <= 0) {
            hp = 0;
            lost = true;
            // Turns a fade-in still under way into a fade-out of the same darkness: 0 becomes -1,
            // 5 becomes -6, so the overlay does not jump.
            fade = (fade * -1) - 1;
        }
    }

    /**
     * One game step: fade, steering and gravity, collision and movement in unit steps, height
     * record, timers, camera, win or loss, entity updates; then the click flag is cleared and a
     * repaint requested.
     */
    void tick() {
        // Pausing or an open info window freezes all game state; only the click reset and the
        // repaint below still run.
        if (!paused && infoFrame == null) {
            if (fade > 0) {
                fade--;
            } else if (fade < 0) {
                fade--;
                if (fade < -(BLOCKFADE + 7)) {
                    fade = BLOCKFADE + 7;
                    restart(false);
                }
            }
            // Compute velocity
            if (pos.x != tar) {
                dir = pos.x > tar;
                // Within maxHori of the target the figure lands on it exactly: pos.x 150 and tar
                // 156 give velocity.x 6, while tar 200 gives 10.
                if (Math.abs(pos.x - tar) < maxHori) {
                    velocity.x = tar - pos.x;
                } else {
                    velocity.x = maxHori * (dir ? -1 : 1);
                }
            } else {
                velocity.x = 0;
            }
            // The first click launches with pushVelo; gravity then takes 2 from it in this same
            // tick, leaving 28.
            if (!started && click) {
                velocity.y = pushVelo;
                started = true;
            }
            if (started) {
                velocity.y -= 2;
                if (velocity.y < maxDown) {
                    velocity.y = maxDown;
                }
            }
            // Compute collisions
            int s = (int) Math.ceil(Math.sqrt(Math.pow(velocity.x, 2) + Math.pow(velocity.y, 2)));
            // s is the speed rounded up, the number of unit sub-steps. Velocity (10, -28) gives
            // sqrt(884) = 29.7, so 30 steps of about (0.33, -0.93), letting the figure meet
            // 10-unit-thick blocks instead of jumping past them.
            if (s > 0) {
                // After a win or loss the figure stays put even though velocity keeps changing.
                if (!lost && !won) {
                    double vx = velocity.x / s;
                    double vy = velocity.y / s;
                    for (int i = 0; i < s; i++) {
                        // check block-touch
                        if (velocity.y <= 0) {  // never touch from below
                            // b is reset to null after each miss, so a non-null b after the loop
                            // marks a hit. A touch sets a new upward velocity and the break below
                            // drops the rest of this tick's movement; the next tick starts from
                            // the bounce.
                            Block b = null;
                            int jC = blocks.size();
                            for (int j = 0; j < jC; j++) {
                                b = blocks.get(j);
                                if (b.collides(pos.x + vx, pos.y + vy)) {
                                    b.touch();
                                    break;
                                }
                                b = null;
                            }
                            if (b != null) {
                                break;
                            }
                            // Clouds count only while cloudjump lasts, and only if no block was
                            // hit first.
                            if (cloudjump > 0) {
                                Cloud c = null;
                                jC = clouds.size();
                                for (int j = 0; j < jC; j++) {
                                    c = clouds.get(j);
                                    if (c.collides(pos.x + vx, pos.y + vy)) {
                                        c.touch();
                                        break;
                                    }
                                    c = null;
                                }
                                if (c != null) {
                                    break;
                                }
                            }
                        }
                        // move, then check for powerups
                        pos.x += vx;
                        pos.y += vy;
                        // Powerups are checked after every sub-step, with a radius of 50 (see
                        // Powerup.collides).
                        int jC = powerups.size();
                        for (int j = 0; j < jC; j++) {
                            Powerup p = powerups.get(j);
                            if (p.collides(pos, 0)) {
                                p.obtain();
                                // obtain always clears exists, so a collected powerup leaves the
                                // list at once; j and jC step back so the next powerup is not
                                // skipped.
                                if (!p.exists()) {
                                    powerups.remove(p);
                                    jC--;
                                    j--;
                                }
                            }
                        }
                    }
                }
            }
            if (pos.y > hrecord) {
                hrecord = pos.y;
            }
            // Positions are whole numbers between ticks, so pos.x can meet the integer tar exactly
            // and the steering stops.
            pos.x = (int) Math.round(pos.x);
            pos.y = (int) Math.round(pos.y);
            // Regeneration is 1 hp per tick; an hp of 0 stays 0.
            if (hp > 0 && hp < 100) {
                hp++;
            }
            if (shield > 0) {
                shield--;
            }
            if (cloudjump > 0) {
                cloudjump--;
            }
            // The camera only rises: when the figure climbs above the middle of the view, skyPos
            // is set to keep it there, capped at skyHeight. pos.y 400 with skyPos 600 gives skyPos
            // 700; at level 1 it never exceeds 1000.
            if ((int) pos.y > skyPos - APP_HEIGHT / 2) {
                if ((int) pos.y + APP_HEIGHT / 2 > skyHeight) {
                    this.skyPos = skyHeight;
                } else {
                    this.skyPos = (int) pos.y + APP_HEIGHT / 2;
                }
            }
            // The figure is lost once it sinks 30 units below the bottom edge (skyPos - 600). A
            // loss in this tick skips the win test.
            if (!lost && pos.y < skyPos - APP_HEIGHT - 30) {
                lost = true;
                deaths++;
                fade = (fade * -1) - 1;
            } else if (!won && pos.y > skyHeight) {
                won = true;
                fade = (fade * -1) - 1;
            }
            // Each list is advanced and pruned in place; stepping i back after a removal keeps the
            // next entry from being skipped.
            for (int i = 0; i < clouds.size(); i++) {
                Cloud c = clouds.get(i);
                c.tick();
                if (!c.exists()) {
                    clouds.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < blocks.size(); i++) {
                Block b = blocks.get(i);
                b.tick();
                if (!b.exists()) {
                    blocks.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < powerups.size(); i++) {
                Powerup p = powerups.get(i);
                p.tick();
                if (!p.exists()) {
                    powerups.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < damagers.size(); i++) {
                Damager d = damagers.get(i);
                d.tick();
                if (!d.exists()) {
                    damagers.remove(i);
                    i--;
                }
            }
        }
        click = false;
        repaint();
    }

    /**
     * Opens the info window as an internal frame inside the panel; while it exists tick freezes
     * the game, and a second call does nothing.
     */
    void displayInfo() {
        if (infoFrame != null) {
            return;
        }
        // Flags: not resizable, closable, not maximizable, not iconifiable.
        infoFrame = new JInternalFrame("Info Jumpr " + VERSION, false, true, false, false);
        infoFrame.setResizable(false);
        Container content = infoFrame.getContentPane();
        // With no layout manager, the text area's setBounds fixes its place inside the 240×170
        // content area.
        content.setLayout(null);
        content.setPreferredSize(new Dimension(240, 170));
        content.setBackground(Color.LIGHT_GRAY);
        String s = "Use the mouse to steer your character. Jump from the lines, but don't fall down. Collect powerups to gain advantages. Try not to touch the red spikes and lines. Start your jump by clicking.\n\nJumpr"
                + " by Kestrel";
        JTextArea text = new JTextArea(s);
        text.setWrapStyleWord(true);
        text.setLineWrap(true);
        text.setBackground(content.getBackground());
        text.setFont(fontInfo);
        text.setBounds(10, 10, 220, 150);
        text.setEditable(false);
        content.add(text);
        // pack sizes the frame to the content's preferred 240×170 plus its decorations.
        infoFrame.pack();
        infoFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(final InternalFrameEvent e) {
                // Clearing infoFrame lets tick resume and lets displayInfo open a new frame.
                infoFrame.dispose();
                infoFrame = null;
            }
        });
        infoFrame.setLocation(30, 200);
        infoFrame.setFrameIcon(new ImageIcon(imgIcon));
        infoFrame.setVisible(true);
        // The panel has no layout manager either, so setLocation places the frame at 30, 200.
        add(infoFrame);
    }

    /**
     * Builds the Game menu; a single listener tells the items apart by comparing the event source
     * with the item fields.
     */
    private JMenuBar createMenu() {
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                Object s = e.getSource();
                if (s == menuRestart) {
                    // restart(true) sets paused to false, so the checkbox is brought back in line.
                    restart(true);
                    menuPause.setState(paused);
                } else if (s == menuPause) {
                    // The checkbox toggles its own state on a click; setting it from paused keeps
                    // both in step whichever changed first.
                    paused = !paused;
                    menuPause.setState(paused);
                } else if (s == menuInfo) {
                    displayInfo();
                } else if (s == menuClose) {
                    // Ends the whole JVM, not just this panel.
                    System.exit(0);
                }
            }
        };
        JMenuBar mb = new JMenuBar();
        JMenu menu;
        menu = new JMenu("Game");
        menuRestart = new JMenuItem("Restart");
        // Accelerators take bare R, P and I, with no modifier key.
        menuRestart.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
        menuRestart.addActionListener(al);
        menu.add(menuRestart);
        menuPause = new JCheckBoxMenuItem("Pause", paused);
        menuPause.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
        menuPause.addActionListener(al);
        menu.add(menuPause);
        menu.addSeparator();
        menuInfo = new JMenuItem("Info");
        menuInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0));
        menuInfo.addActionListener(al);
        menu.add(menuInfo);
        menu.addSeparator();
        menuClose = new JMenuItem("Close");
        menuClose.addActionListener(al);
        menu.add(menuClose);
        mb.add(menu);
        return mb;
    }

    /**
     * Sets up the panel: null layout so child frames keep their own bounds, fixed size, input
     * listeners and the timer. The timer is created but not started.
     */
    private void doSwing() {
        this.menuBar = createMenu();
        this.setLayout(null);
        this.setPreferredSize(new Dimension(APP_WIDTH, APP_HEIGHT));
        this.setBounds(0, 0, APP_WIDTH, APP_HEIGHT);
        this.setBackground(Color.BLACK);
        // Focusable, so the key listener below gets the arrow keys.
        this.setFocusable(true);
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Up and down scroll the view by 10 units. Because tick's fall test compares pos.y with
        // skyPos, raising the view this way also raises the height at which the figure counts as
        // fallen, and tick's camera overwrites the value whenever the figure is above mid-view.
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    skyPos += 10;
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    skyPos -= 10;
                }
            }
        });
        // A release, rather than a click, both aims the figure and flags the launch.
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                setTar(e.getX());
                click = true;
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                setTar(e.getX());
            }

            @Override
            public void mouseDragged(final MouseEvent e) {
                setTar(e.getX());
            }
        });
        // 40 ms gives 25 ticks per second.
        this.timer = new Timer(40, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                tick();
            }
        });
        this.validate();
    }

    private class Drawscreen extends JPanel {

        public Drawscreen() {
            this.setBounds(0, 0, APP_WIDTH, APP_HEIGHT);
        }

        @Override
        public void paintComponent(Graphics gFake) {
            Graphics2D g = (Graphics2D) gFake;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Render sky
            g.drawImage(imgSky, 0, skyPos - skyHeight, APP_WIDTH, skyHeight, null);
            if (skyPos - APP_HEIGHT < 50) {
                g.drawImage(imgLand[0], 0, skyPos - 50, null);
            }
            int iC = clouds.size();
            for (int i = 0; i < iC; i++) {
                clouds.get(i).render(g, skyPos);
            }
            // Draw blocks
            iC = blocks.size();
            for (int i = 0; i < iC; i++) {
                blocks.get(i).render(g, skyPos);
            }
            // Draw powerups
            iC = powerups.size();
            for (int i = 0; i < iC; i++) {
                powerups.get(i).render(g, skyPos);
            }
            // Draw guy
            if (!lost) {
                float alpha = ((float) hp / 100.0f);
                Composite c = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                g.drawImage(dir ? imgGuy2 : imgGuy, (int) pos.x - 15, skyPos - (int) pos.y - 30, null);
                g.setComposite(c);
                if (shield > 0) {
                    double rot = ((shield % 75) / 75.0) * Math.PI * 2.0;
                    for (int i = 0; i < 5; i++) {
                        int x = (int) (Math.cos(rot) * 65);
                        int y = (int) (Math.sin(rot) * 65);
                        rot += (Math.PI * 2.0) / 5.0;
                        g.drawImage(imgPowerups[2], (int) pos.x + x - 10, (int) (skyPos - pos.y - y - 10.0 - 15.0), 20, 20, null);
                    }
                }
                if (cloudjump > 0) {
                    double rot = ((cloudjump % 50) / 50.0) * Math.PI * 2.0;
                    for (int i = 0; i < 4; i++) {
                        int x = (int) (Math.cos(-rot) * 30);
                        int y = (int) (Math.sin(-rot) * 30);
                        rot += (Math.PI * 2.0) / 4.0;
                        g.drawImage(imgClouds[i], (int) pos.x + x - 10, (int) (skyPos - pos.y - y - 10.0 - 15.0), 20, 20, null);
                    }
                }
            }
            // Draw damagers
            iC = damagers.size();
            for (int i = 0; i < iC; i++) {
                damagers.get(i).render(g, skyPos);
            }
            if (skyPos - APP_HEIGHT < 50) {
                g.drawImage(imgLand[1], 0, skyPos - 50, null);
            }
            // Lifes
            for (int i = 0; i < lifes; i++) {
                g.drawImage(imgGuy, APP_WIDTH - 50 - 40 * i, 30, null);
            }
            // Draw level and height
            g.setColor(Color.BLACK);
            g.setFont(font1);
            g.drawString("Level " + level, 200, 100);
            g.drawString(formatH(hrecord), 200, 125);
            if (fade != 0) {
                g.setColor(new Color(0, 0, 0, Math.abs(fade) * 15));
                g.fillRect(0, 0, APP_WIDTH, APP_HEIGHT);
            }
        }
    }

    /**
     * Clamps to 0..APP_WIDTH: -5 gives 0, 320 gives 300.
     */
    void setTar(int t) {
        if (t < 0) {
            tar = 0;
        } else if (t > APP_WIDTH) {
            tar = APP_WIDTH;
        } else {
            tar = t;
        }
    }

    /**
     * Draws back to front: sky, rear ground, clouds, blocks, powerups, the figure with its orbits,
     * damagers, front ground, lives, text, then the fade overlay. Every world height y maps to
     * screen row skyPos - y.
     */
    @Override
    public void paintComponent(Graphics gFake) {
        // Fills the black background set in doSwing before anything is drawn.
        super.paintComponent(gFake);
        Graphics2D g = (Graphics2D) gFake;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Render sky
        g.drawImage(imgSky, 0, skyPos - skyHeight, APP_WIDTH, skyHeight, null);
        // The sky image spans exactly world heights 0 to skyHeight. Ground tiles appear only when
        // the view's bottom edge, world height skyPos - 600, is within 50 of the ground.
        if (skyPos - APP_HEIGHT < 50) {
            g.drawImage(imgLand[0], 0, skyPos - 50, null);
        }
        int iC = clouds.size();
        for (int i = 0; i < iC; i++) {
            clouds.get(i).render(g, skyPos);
        }
        // Draw blocks
        iC = blocks.size();
        for (int i = 0; i < iC; i++) {
            blocks.get(i).render(g, skyPos);
        }
        // Draw powerups
        iC = powerups.size();
        for (int i = 0; i < iC; i++) {
            powerups.get(i).render(g, skyPos);
        }
        // Draw guy
        if (!lost) {
            // Opacity follows health: hp 100 is opaque, hp 50 half transparent. The previous
            // composite is restored so later drawing is unaffected.
            float alpha = ((float) hp / 100.0f);
            Composite c = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            g.drawImage(dir ? imgGuy2 : imgGuy, (int) pos.x - 15, skyPos - (int) pos.y - 30, null);
            g.setComposite(c);
            if (shield > 0) {
                // Five shield icons 72° apart on a 65 px circle round the figure; the angle comes
                // from shield mod 75, so they turn once every 75 ticks.
                double rot = ((shield % 75) / 75.0) * Math.PI * 2.0;
                for (int i = 0; i < 5; i++) {
                    int x = (int) (Math.cos(rot) * 65);
                    int y = (int) (Math.sin(rot) * 65);
                    rot += (Math.PI * 2.0) / 5.0;
                    g.drawImage(imgPowerups[2], (int) pos.x + x - 10, (int) (skyPos - pos.y - y - 10.0 - 15.0), 20, 20, null);
                }
            }
            if (cloudjump > 0) {
                // Four cloud icons 90° apart on a 30 px circle; negating the angle turns them the
                // opposite way to the shield, once every 50 ticks.
                double rot = ((cloudjump % 50) / 50.0) * Math.PI * 2.0;
                for (int i = 0; i < 4; i++) {
                    int x = (int) (Math.cos(-rot) * 30);
                    int y = (int) (Math.sin(-rot) * 30);
                    rot += (Math.PI * 2.0) / 4.0;
                    g.drawImage(imgClouds[i], (int) pos.x + x - 10, (int) (skyPos - pos.y - y - 10.0 - 15.0), 20, 20, null);
                }
            }
        }
        // Draw damagers
        iC = damagers.size();
        for (int i = 0; i < iC; i++) {
            damagers.get(i).render(g, skyPos);
        }
        if (skyPos - APP_HEIGHT < 50) {
            // Front ground tile, drawn over the figure and the damagers.
            g.drawImage(imgLand[1], 0, skyPos - 50, null);
        }
        // Lifes
        for (int i = 0; i < lifes; i++) {
            // Icons run right to left from x 250: 250, 210 and 170 for three lives.
            g.drawImage(imgGuy, APP_WIDTH - 50 - 40 * i, 30, null);
        }
        // Draw level and height
        g.setColor(Color.BLACK);
        g.setFont(font1);
        g.drawString("Level " + level, 200, 100);
        g.drawString(formatH(hrecord), 200, 125);
        // Alpha |fade|*15: 17 gives 255, fully black; 0 skips the overlay.
        if (fade != 0) {
            g.setColor(new Color(0, 0, 0, Math.abs(fade) * 15));
            g.fillRect(0, 0, APP_WIDTH, APP_HEIGHT);
        }
    }

    /**
     * Loads a classpath resource; any failure is printed and null returned instead of an
     * exception.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try (InputStream in = Jumpr.class.getResourceAsStream(path)) {
            img = ImageIO.read(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * Splits a sheet into w columns by h rows of equal tiles, stored row by row at index y*w + x;
     * a 4×1 sheet gives indices 0..3 left to right, a 1×3 sheet 0..2 top to bottom. Integer
     * division drops leftover edge pixels. The sheet must load, since its size is read at once.
     */
    public static Image[] loadImages(String path, int w, int h) {
        Image s = loadImage(path), i;
        Image[] imgs = new Image[w * h];
        int sx = s.getWidth(null) / w, sy = s.getHeight(null) / h;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                i = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = ((BufferedImage) i).createGraphics();
                g.drawImage(s, 0, 0, sx, sy, sx * x, sy * y, sx * x + sx, sy * y + sy, null);
                g.dispose();
                imgs[(y * w + x)] = i;
            }
        }
        // The sheet is no longer needed once its tiles are copied.
        s.flush();
        return imgs;
    }

    /**
     * A single block.
     */
    private class Block {

        /**
         * Left end of the block, at the world height where it is drawn.
         */
        private Vector2D pos;
        /**
         * 0 bounces 10 higher than normal, 1 is plain, 2 also deals 75 damage; the value indexes
         * imgBlocks.
         */
        private int type;
        /**
         * Drawn width in pixels, 40..199.
         */
        private int length;
        private boolean exists;
        /**
         * BLOCKFADE while untouched; a touch drops it below that and tick counts it to 0, when
         * exists() turns false.
         */
        private int fade = BLOCKFADE;

        public Block(final Vector2D pos, int type, int length) {
            this.type = type;
            this.pos = pos;
            this.length = length;
        }

        /**
         * Untouched blocks draw solid; fading ones use alpha fade/BLOCKFADE, so 5 gives 0.5.
         */
        public void render(Graphics2D g, int height) {
            if (fade > 0) {
                if (fade < BLOCKFADE) {
                    float alpha = ((float) fade / (float) BLOCKFADE);
                    Composite c = g.getComposite();
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                    g.drawImage(imgBlocks[type], (int) pos.x, height - (int) pos.y, length, 10, null);
                    g.setComposite(c);
                } else {
                    g.drawImage(imgBlocks[type], (int) pos.x, height - (int) pos.y, length, 10, null);
                }
            }
        }

        /**
         * Bounce: velocity.y 30, or 40 for type 0. Setting fade to BLOCKFADE - 1 starts the vanish
         * and makes collides false, so each block bounces the figure once.
         */
        public void touch() {
            velocity.y = pushVelo;
            fade = BLOCKFADE - 1;
            if (type == 0) {
                velocity.y += 10;
            } else if (type == 2) {
                takeDamage(75);
            }
        }

        public void tick() {
            if (fade < BLOCKFADE && fade > 0) {
                fade--;
            }
        }

        public boolean exists() {
            return fade > 0;
        }

        /**
         * The hit zone reaches 10 units past either end and from 3 below pos.y to 7 above; the
         * fade test limits hits to untouched blocks.
         */
        public boolean collides(double posx, double posy) {
            return (fade == BLOCKFADE) && (pos.x <= posx + 10) && (pos.y - 3 <= posy) && (pos.x + length > posx - 10)
                    && (pos.y + 10 - 3 > posy);
        }
    }

    /**
     * A collectable powerup.
     */
    private class Powerup {

        /**
         * Centre of the sprite.
         */
        private Vector2D pos;
        /**
         * 0 extra lift, 1 full health, 2 shield, 3 cloud jump, each with chance 19/80; 4 extra
         * life with chance 1/20.
         */
        private int type;
        private boolean exists;
        /**
         * Pulse counter cycling through -20..20; render turns it into size.
         */
        private int flash;

        public Powerup(final Vector2D pos) {
            exists = true;
            type = getRandomInt(4);
            if (getRandomInt(20) == 0) {
                type = 4;
            }
            this.pos = pos;
            // Random start phase in -10..9, so powerups do not pulse in step.
            flash = getRandomInt(20) - 10;
        }

        /**
         * Width 60 - |flash| and height 60 - |20 - |flash||: flash 0 draws 60 wide and 40 tall,
         * flash ±20 40 wide and 60 tall, ±10 a 50 square.
         */
        public void render(Graphics2D g, int height) {
            int w = 10 - Math.abs(flash);
            int h = 10 - Math.abs(20 - Math.abs(flash));
            w += 50;
            h += 50;
            g.drawImage(type < 4 ? imgPowerups[type] : imgGuy2, (int) pos.x - (w) / 2, height - (int) pos.y - h / 2,
                    w,
                    h,
                    null);
        }

        /**
         * 41 values per cycle: after 20 comes -20.
         */
        public void tick() {
            flash++;
            if (flash > 20) {
                flash = -20;
            }
        }

        public double getSize() {
            return 50;
        }

        /**
         * A hit when pos.dist(this.pos) is below size + getSize(); tick passes size 0, so the
         * radius is 50.
         */
        public boolean collides(final Vector2D pos, double size) {
            return pos.dist(this.pos) < size + getSize();
        }

        /**
         * Effects stack: the lift adds 40..60 upward speed mid-flight, shield and cloud jump each
         * add 250 ticks, and the extra life raises lifes with no cap.
         */
        public void obtain() {
            switch (type) {
                case 0:
                    velocity.y += 40 + Math.random() * 20;
                    break;
                case 1:
                    hp = 100;
                    break;
                case 2:
                    shield += 250;
                    break;
                case 3:
                    cloudjump += 250;
                    break;
                case 4:
                    lifes++;
                    break;
            }
            exists = false;
        }

        public boolean exists() {
            return exists;
        }
    }

    private class Damager {

        private Vector2D pos;
        private double speed;
        private int size;
        private boolean exists;

        public Damager(final Vector2D pos, final double speed, int size) {
            exists = true;
            this.pos = pos;
            this.speed = speed;
            this.size = size;
        }

        public void render(Graphics2D g, int height) {
            // The image is offset 20 px left and up from the point at screen row height - pos.y.
            g.drawImage(imgDamager, (int) pos.x - 20, height - (int) pos.y - 20, null);
        }

        public void tick() {
        }

        public boolean exists() {
            return exists;
        }
    }

    private class Cloud {

        private Vector2D pos;
        /**
         * Horizontal drift per tick, 0.6 plus or minus up to 2, so between -1.4 and 2.6 and more
         * often rightward.
         */
        private double velo;
        private int type;
        /**
         * Scale 0.5..2 applied to a 100×60 drawing size.
         */
        private double size;
        private boolean exists;
        /**
         * 2 * BLOCKFADE + 5 = 25 while untouched; touch sets 24 and tick counts down to 0, when
         * the cloud is removed.
         */
        private int fade;
        /**
         * swapX and swapY flip the signs of the drawn width, height and offset.
         */
        private boolean swapX;
        private boolean swapY;

        public Cloud(final Vector2D pos) {
            exists = true;
            type = getRandomInt(4);
            this.pos = pos;
            fade = BLOCKFADE * 2 + 5;
            size = 0.5 + Math.random() * 1.5;
            velo = 0.6 + Math.random() * 2.0 * (getRandomInt(2) == 0 ? 1 : -1);
            swapX = Jumpr.getRandomInt(2) == 0;
            swapY = Jumpr.getRandomInt(2) == 0;
        }

        /**
         * With swapX, the offset and width both change sign, yet the rectangle still spans pos.x ±
         * sW/2: size 1 and pos.x 100 give x 150 with width -100. Vertically the same holds with
         * sH.
         */
        public void render(Graphics2D g, int height) {
            if (fade > 0) {
                int sW = (int) (100.0 * size);
                int sH = (int) (60.0 * size);
                if (fade < 2 * BLOCKFADE + 5) {
                    float alpha = ((float) fade / (float) (2 * BLOCKFADE + 5));
                    Composite c = g.getComposite();
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                    g.drawImage(imgClouds[type], (int) pos.x - sW / 2 * (swapX ? -1 : 1), height - (int) pos.y - sH / 2 * (swapY ? -1 : 1), sW * (swapX ? -1 : 1), sH * (swapY ? -1 : 1), null);
                    g.setComposite(c);
                } else {
                    g.drawImage(imgClouds[type], (int) pos.x - sW / 2 * (swapX ? -1 : 1), height - (int) pos.y - sH / 2 * (swapY ? -1 : 1), sW * (swapX ? -1 : 1), sH * (swapY ? -1 : 1), null);
                }
            }
        }

        /**
         * Wraps across the screen edges with a margin of 50*size: at size 1 a cloud drifting past
         * -50 reappears at 350, and one reaching 350 moves to -50.
         */
        public void tick() {
            pos.x += velo;
            double width = 50 * size;
            if (pos.x < -width) {
                pos.x = APP_WIDTH + width;
            } else if (pos.x >= APP_WIDTH + width) {
                pos.x = -width;
            }
            if (fade < 2 * BLOCKFADE + 5 && fade > 0) {
                fade--;
            }
        }

        /**
         * Starts the vanish, which also disables further hits, and sets an upward speed of 15..32,
         * weaker than a block bounce.
         */
        public void touch() {
            fade = 2 * BLOCKFADE + 4;
            velocity.y = 15 + getRandomInt(18);
        }

        public boolean exists() {
            return fade > 0;
        }

        /**
         * The hit zone is 30*size each side of the centre, narrower than the 50*size drawn
         * half-width, and 10 units tall from pos.y up; only untouched clouds count.
         */
        public boolean collides(double posx, double posy) {
            double hwidth = 60 * size / 2.0;
            return (fade == 2 * BLOCKFADE + 5) && (pos.x - hwidth <= posx) && (pos.y <= posy) && (pos.x + hwidth > posx)
                    && (pos.y + 10 > posy);
        }
    }
}
