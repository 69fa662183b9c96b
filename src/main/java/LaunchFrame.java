/*
 * Runs the game in a desktop window. On the Swing event thread it sets up Jumpr, puts it and its
 * menu bar in a fixed-size frame, centres it, then starts it.
 */
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LaunchFrame
{
  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        Jumpr game=new Jumpr();
        
        game.init();
        
        JFrame window=new JFrame("Jumpr v1.1.1");
        window.setIconImage(Jumpr.loadImage("/res/icon.png"));
        window.setJMenuBar(game.getMenuBar());
        
        Container content=window.getContentPane();
        content.add(game);
        
        window.setResizable(false);
        // pack sizes the window from the game's preferred size.
        window.pack();
        window.setLocationRelativeTo(null);
        
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setVisible(true);
        
        // Starting happens only after the window is visible.
        game.start();
      }
    });
  }
  
  //Shouldn't be able to instantiate this class
  private LaunchFrame()
  {
    main(new String[0]);
  }
}
