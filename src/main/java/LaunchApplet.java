/*
 * Hosts the Jumpr game inside an applet by passing each lifecycle callback to the Swing event
 * thread as an Invoker tagged with a Type. INIT builds the game, sets it in the content pane and
 * installs its menu bar; START and STOP drive it; DESTROY detaches it. The other cases use fields
 * set by INIT, and they work because invokeLater runs tasks in order, with init queued first.
 */
import java.awt.Color;
import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class LaunchApplet extends JApplet
{
  private Jumpr game;
  private Container content;
  
  @Override
  public void start()
  {
    SwingUtilities.invokeLater(new Invoker(Type.START));
  }
  
  @Override
  public void stop()
  {
    SwingUtilities.invokeLater(new Invoker(Type.STOP));
  }
  
  @Override
  public void init()
  {
    SwingUtilities.invokeLater(new Invoker(Type.INIT));
  }
  
  @Override
  public void destroy()
  {
    SwingUtilities.invokeLater(new Invoker(Type.DESTROY));
  }
  
  private class Invoker implements Runnable
  {
    private Type type;
    
    public Invoker(Type type)
    {
      this.type=type;
    }
    
    @Override
    public void run()
    {
      switch(type)
      {
        case START:
          game.start();
        break;
        
        case STOP:
          game.stop();
        break;
        
        case INIT:
          content=getContentPane();
          // With a null layout, the game gets no size from the container, so the setBounds call
          // below decides its area.
          content.setLayout(null);
          content.setBackground(Color.BLACK);
          game=new Jumpr();
          content.add(game);
          game.init();
          setJMenuBar(game.getMenuBar());
          game.setBounds(0,0,Jumpr.APP_WIDTH,Jumpr.APP_HEIGHT);
          validate();
          repaint();
        break;
        
        case DESTROY:
          setJMenuBar(null);
          content.remove(game);
          game.destroy();
          // Dropping the reference leaves nothing for a later START or STOP to reach.
          game=null;
          validate();
          repaint();
        break;
      }
    }
  }
  
  private enum Type
  {
    START, STOP, INIT, DESTROY;
  }
}
