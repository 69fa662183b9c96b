// Example host: does a browser's part for LaunchApplet, since no Java plug-in or applet viewer
// exists for this JDK. Run after the build: java -cp target/classes example/AppletHost.java
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost
{
  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        final LaunchApplet applet=new LaunchApplet();
        final JFrame window=new JFrame("Jumpr applet");
        // Room for the 300x600 game under the applet's menu bar.
        applet.setPreferredSize(new Dimension(Jumpr.APP_WIDTH,Jumpr.APP_HEIGHT+40));
        window.add(applet);
        window.pack();
        window.setResizable(false);
        window.setLocationRelativeTo(null);
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter()
        {
          @Override
          public void windowClosing(WindowEvent e)
          {
            applet.stop();
            applet.destroy();
            window.dispose();
          }
        });
        
        applet.init();
        window.setVisible(true);
        applet.start();
      }
    });
  }
}
