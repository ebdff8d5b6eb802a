/*
 * Shows an undecorated, centred login window that collects a user name, password and, when more
 * than one is configured, a server, then connects and logs in on a background thread. Server
 * entries come from ServerConfig objects held by the property manager, or else are parsed from the
 * "rmiserver" property. The last user name and server are saved in a file in the user's home
 * catalog and restored after the window appears. A successful login sets the shared ConditionWait,
 * shows the MainFrame and disposes this window; a failed one re-enables the OK button and shows an
 * ErrorWindow.
 */
package neo.client.gui.banner;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import neo.client.bundle.ECSResourceBundle;
import neo.client.config.ServerConfig;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPasswordField;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.ConditionWait;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.PropertyManager;
import neo.client.rmi.StudioServer;
import neo.util.StringUtil;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.rio.RIOIllegalOperationException;

import org.apache.log4j.Category;

/**
 * Dies ist die Login-Klasse der in Java geschriebeben
 * Verwaltungsoberflaeche fuer ECS.
 */

public class Login extends JFrame {

	/** logger */
	static Category logger = Category
			.getInstance(Login.class);

	ResourceBundle bundle;

	IOJTextField tUsername;
	IOJPasswordField tPassword;

	JComboBox tServer;

	private IOJLabel lUsername;
	private IOJLabel lPassword;
	private IOJLabel lServer;

	IOJButton ok;
	private IOJButton cancel;

	JPanel northPanel;
	JPanel centerPanel;
	private JPanel southPanel;

	/**
	 * Signalled through setCondition2 only after a successful login, so whatever waits on it
	 * resumes once the main frame is shown.
	 */
	ConditionWait condition;
	private final String INFO = "info";
	private final String USER_NAME = "username";
	private final String PASSWORD = "password";
	private final String OK = "ok";
	private final String CANCEL = "cancel";
	private final String ICON = "frame.icon";
	private final String LOGIN = "frame.login";

	/**
	 * Same object as this; anonymous inner classes and OkAction use it as the parent for error
	 * windows.
	 */
	JFrame frame;

	/**
	 * Indexed in parallel with the combo box items, so the selected index picks the ServerConfig
	 * to connect with; each getServers call rebuilds it.
	 */
	ServerConfig[] allServers;

  /**
   * Holds one line, "user server", written by writeLoginInfo and read back by insertLastLogin.
   */
  private File lastlogin;

	private int id = -1;
	private int type = -1;

	public Login(ConditionWait c, int objectId, int objectType) {
		this.lastlogin = new File(Util.getUserHomeCatalog(),"ll.ecs");
		this.condition=c;
		this.id = objectId;
		this.type = objectType;
		frame=this;
		createComponents();
		buildHierarki();
		setBehavior();
		pack();
		setVisible(true);

		// The Thread object is only used as a Runnable: invokeLater runs its run method on the
		// event dispatch thread after the window is shown, and no new thread is started.
		Thread th = new Thread(){
			public void run(){
				try{
					sleep(50);
				}catch(Exception ex){}
				centerPanel.updateUI();
				northPanel.updateUI();
				insertLastLogin();
			}
		};
		SwingUtilities.invokeLater(th);

	}

	public Login(ConditionWait c){
  	this(c,-1,-1);
	}

	private void createComponents(){

			bundle = ECSResourceBundle.getECSBundle("LoginBundle");

			northPanel = new JPanel();
			northPanel.setOpaque(false);
			centerPanel = new JPanel();
			centerPanel.setOpaque(false);
			southPanel = new JPanel();
			southPanel.setOpaque(false);

			ok = new IOJButton(bundle.getString(OK) );
			ok.addActionListener(new OkAction(this,this));
			ok.setOpaque(false);

			cancel = new IOJButton(bundle.getString(CANCEL) );
			cancel.setOpaque(false);

			// WindowCloseAction's own actionPerformed does nothing; this subclass supplies the
			// exit.
			cancel.addActionListener(new WindowCloseAction(this) {
				public void actionPerformed(ActionEvent e) {
						System.exit(0);
				}
			});

			tUsername = new IOJTextField(16, false);

			tPassword = new IOJPasswordField(16);

      String[] servers=getServers();

      System.out.println("************************SERVERS****************************");
      System.out.println("length:"+servers.length);
      for (int i=0; i<servers.length; i++) {
        System.out.println(""+servers[i]);
      }
      System.out.println("***********************END SERVERS**************************");

			// A fixed preferred size of 150 by 25 keeps long server names from widening the
			// layout; the popup width comes from computeWith instead.
			tServer = new JComboBox(servers){
			  public Dimension getPreferredSize(){
			    return new Dimension(150,25);
			  }
			};


			 FlexiComboUI cUI =  new FlexiComboUI(computeWith());

			 tServer.setUI(cUI);

			lUsername = new IOJLabel( bundle.getString(USER_NAME), SwingConstants.RIGHT);
			lPassword = new IOJLabel( bundle.getString(PASSWORD), SwingConstants.RIGHT);
			lServer = new IOJLabel(bundle.getString("server"), SwingConstants.RIGHT);

	}

  /**
   * Prefers ServerConfig objects from the property manager; only when there are none are servers
   * built from the semicolon-separated "rmiserver" property, all sharing the two socket factory
   * scripts.
   */
  private String[] getServers() {
      AbstractManagerFactory.getInstance();
    PropertyManager props=AbstractManagerFactory.getDefaultPropertyManager();
    Object[] objects=props.getConfigObjects(ServerConfig.class);

    if (objects!=null && objects.length>0) {
      if (logger.isDebugEnabled()) {
        logger.debug("inits serverconfig from xml. Number of servers is "+objects.length);
      }
      String[] returnValue=new String[objects.length];
      allServers=new ServerConfig[objects.length];
      for (int i=0; i<objects.length; i++) {
        allServers[i]=(ServerConfig)objects[i];
        if (logger.isDebugEnabled()) {
          logger.debug(allServers[i]);
        }
        returnValue[i]=allServers[i].getServerName();
      }

      return returnValue;
    }
    if (logger.isDebugEnabled()) logger.debug("inits serverconfig from properties");

    String serverConfig=props.getProperties().getProperty("rmiserver");
    String factoryScript=props.getProperties().getProperty("socketfactoryscript");
    String reloginFactoryScript=props.getProperties().getProperty("socketfactoryscriptrelogin");

    System.out.println("RMISERVER:"+serverConfig);

    StringTokenizer st=new StringTokenizer(serverConfig,";");
    String[] returnValue=new String[st.countTokens()];
    allServers=new ServerConfig[st.countTokens()];

    System.out.println("TOKENS:"+st.countTokens());

    if (st.countTokens()<=0) logger.warn("no tokens found in serverConfig:"+serverConfig);

    int index=0;
    while (st.hasMoreTokens()) {
      String s=st.nextToken();
      ServerConfig config=new ServerConfig();
      allServers[index]=config;

      int index1=s.indexOf("//");
      int index2=s.indexOf("/",index1+2);

      String tmp=s.substring(index1+2, index2);
      returnValue[index++]=tmp;
      config.setServerName(tmp);
      config.setReLoginSocketFactoryScript(reloginFactoryScript);
      config.setSocketFactoryScript(factoryScript);
      config.setRmiServer(s);
    }
    return returnValue;
  }

  private void buildHierarki(){

		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		createCenterPanel();

		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(ok);
		southPanel.add(cancel);

		JLabel icon=new JLabel(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DRASATIA_LOGIN));
		icon.setBounds(0,0,icon.getPreferredSize().width,icon.getPreferredSize().height);

		JPanel loginPanel=new JPanel(new java.awt.BorderLayout());
		loginPanel.setOpaque(false);

		loginPanel.setLayout(new java.awt.BorderLayout());
		loginPanel.add(northPanel, java.awt.BorderLayout.NORTH);
		loginPanel.add(Box.createHorizontalStrut(5), java.awt.BorderLayout.WEST);
		loginPanel.add(Box.createHorizontalStrut(5), java.awt.BorderLayout.EAST);

		loginPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
		loginPanel.add(southPanel, java.awt.BorderLayout.SOUTH);

		// JLayeredPane has no layout manager, so each child needs explicit bounds or it would not
		// be painted.
		loginPanel.setBounds(30, 50, loginPanel.getPreferredSize().width, loginPanel.getPreferredSize().height);


		JLabel lCopyright =new JLabel("Copyright \u00a9 2000-2007 Example Corp", SwingConstants.RIGHT);
		lCopyright.setForeground(Color.white);
		lCopyright.setOpaque(false);
		lCopyright.setBounds(10,157,220,40);

		JLayeredPane layerdPane=new JLayeredPane();
		layerdPane.add(loginPanel,new Integer(3));
		layerdPane.add(lCopyright,new Integer(4));
		layerdPane.add(icon,new Integer(2));


		Container cont=getContentPane();
		cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
		// The layered pane replaces the content pane, so the BoxLayout set just before applies
		// only to the discarded pane.
		setContentPane(layerdPane);
		// setUndecorated must happen before the frame becomes displayable; the constructor calls
		// pack and setVisible only after this method returns.
		setUndecorated(true);



	}

	/**
	 * Rows sit at grid y 10, 20 and 30 with 2-pixel struts at 15 and 25; the server row is added
	 * only when more than one server exists, so a single server is used without being shown.
	 */
	private void createCenterPanel() {
		int rows=2; //anzahl der zeilen
		if (tServer.getItemCount() > 1) {
			rows++;
		}
		IOLayout iol = new IOLayout();
		iol.setIoGconDefaults(); //Layout einstellen
		iol.gcon.fill = GridBagConstraints.BOTH;
		iol.gconFill(GridBagConstraints.BOTH);
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.add(Box.createHorizontalStrut(5),iol.gconXY(20, 0));	   //Zeile 1
		centerPanel.add(lUsername,iol.gconXY(10, 10));			//Zeile 1
		centerPanel.add(tUsername,iol.gconXY(30, 10));			//Zeile 1

		centerPanel.add(Box.createVerticalStrut(2),iol.gconXY(0, 15)); //vertikaler abstand

		centerPanel.add(lPassword,iol.gconXY(10, 20));			//Zeile 2
		centerPanel.add(tPassword,iol.gconXY(30, 20));			//Zeile 2
		if (rows > 2) {
		  centerPanel.add(Box.createVerticalStrut(2),iol.gconXY(0, 25)); //vertikaler abstand

		  centerPanel.add(lServer,iol.gconXY(10, 30));			//Zeile 3
		  centerPanel.add(tServer,iol.gconXY(30, 30));			//Zeile3

		}

	}

	/**
	 * Enter moves focus from user name to password and, with several servers, on to the combo box,
	 * whose focused-Enter binding runs OkAction; with one server, Enter in the password field logs
	 * in directly.
	 */
	private void setBehavior() {

        try {
            ImageIcon iconI= (ImageIcon) AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DRASATIA_FRAME_ICON);
            setIconImage( iconI.getImage() );

        } catch ( Exception e ) {
            e.printStackTrace();
        }

		setTitle( bundle.getString(LOGIN) );

		tUsername.addActionListener( new AbstractAction() {
			public void actionPerformed( ActionEvent ae ) {
				tPassword.requestFocus();
			}
		} );


		if (tServer.getItemCount() > 1) {
   		  tPassword.addActionListener( new ActionListener() {
   			public void actionPerformed( ActionEvent e  ) {
				tServer.requestFocus();
   			}
   		  } );

   		  ActionMap am=tServer.getActionMap();
		  InputMap im=tServer.getInputMap();

		  am.put( OK, new OkAction(this,this) );
		  im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),OK );
		}
		else {
  		  tPassword.addActionListener(new OkAction(this,this) );
		}

		// Any selection change reapplies the stored credentials of the chosen server through
		// serverChanged.
		tServer.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				serverChanged();
			}
		} );


		// Packs again so centerFrame reads the final size; getPreferredSize fixes that size at 300
		// by 200.
		pack();
		centerFrame();
		setResizable( false );

		 addWindowListener( new WindowAdapter() {
		 	public void windowClosing( WindowEvent e ) {
				System.exit(0);
			}
		} );

		tUsername.requestFocus();

	}

	/**
	 * pack uses this fixed size because the layered pane, lacking a layout manager, cannot compute
	 * one.
	 */
	public Dimension getPreferredSize(){
		return new Dimension(300,200);
	}

	/**
	 * For a 1920 by 1080 screen and the 300 by 200 frame, the location is (810, 440).
	 */
	public void centerFrame() {
		Dimension scrSize=Toolkit.getDefaultToolkit().getScreenSize().getSize();
		setLocation(scrSize.width/2-(getSize().width)/2, scrSize.height/2-(getSize().height)/2);
	}


	/**
	 * True only if the trimmed user name is non-empty and the password has at least one character;
	 * a user name of spaces fails, a password of spaces passes.
	 */
	private boolean dataApplied() {
			if ( !tUsername.getText().trim().equalsIgnoreCase( "" ) &&
				 !(tPassword.getPassword().length == 0) ) {
				return true;
			}
		return false;
	}

  /**
   * Splits the saved text at the first space: "admin host1\n" gives name "admin" and server
   * "host1". Text without a space makes substring throw, and the exception is swallowed so the
   * fields stay as they were.
   */
  final void insertLastLogin() {
    if (lastlogin.exists()) {
    	String name="";
    	String server="";
    	FileInputStream fis = null;
    	try {

  		  fis=new FileInputStream(lastlogin);

        String text="";
        int size=fis.available();
        byte[] b=new byte[size];

        fis.read(b);
        text=new String(b);
        fis.close();

        name=text.substring(0,text.indexOf(" ")).trim();
        server=text.substring(text.indexOf(" ")).trim();

        if(!name.equalsIgnoreCase("")){
      	  tUsername.setText(name);
      	  // setSelectedItem leaves the selection unchanged when the saved server is not in the
      	  // list.
      	  tServer.setSelectedItem(server);
      	  tPassword.grabFocus();
        }
        else {
      	  tUsername.grabFocus();
        }
      } catch (Exception ex) {}

    }
    // Runs whether or not the file existed, so stored credentials of the selected server override
    // the restored user name.
    this.serverChanged();
  }

	/**
	 * Compares against every entry without stopping, so when several configs share a name the last
	 * one with a non-empty user name or password sets that field.
	 */
	private void serverChanged() {
  		String server=(String) tServer.getModel().getSelectedItem();

  		for (int i=0; i<allServers.length; i++) {
  			if (server.equals(allServers[i].getServerName())) {
  				if (!StringUtil.isEmpty(allServers[i].getUsername()))
  					tUsername.setText(allServers[i].getUsername());
  				if (!StringUtil.isEmpty(allServers[i].getPassword()))
  					tPassword.setText(allServers[i].getPassword());
  			}
  		}
	}

  /**
   * Writes only the user name and server, never the password; a failed write is silently ignored.
   */
  final void writeLoginInfo() {
    String toWrite=this.tUsername.getText()+" "+this.tServer.getSelectedItem().toString();
    try{
      PrintWriter writer=new PrintWriter(new BufferedWriter(new FileWriter(this.lastlogin)));
      writer.println(toWrite);
      writer.close();
    }catch(Exception ex){}
  }

  /**
   * Returns the pixel width of the widest server name plus 10, used by FlexiComboUI. Calling
   * getServers again replaces allServers with freshly built configs.
   */
  private int computeWith() {
  	String[] servers=getServers();
  	int l=0;
  	for (int i=0; i<servers.length; i++) {
  		String tmp=servers[i];
  		FontMetrics fm=tServer.getFontMetrics(tServer.getFont());

		int tmpLength=SwingUtilities.computeStringWidth(fm,tmp);
		if (tmpLength>l) {
			l=tmpLength;
		}
  	}

  	return l+10;
  }

	/**
	 * Bound to the OK button, to Enter in the password field or the server combo box, and checks
	 * the OK button's enabled state so a second trigger does nothing while a login is in progress.
	 */
	static class OkAction extends AbstractAction {

		private JFrame parent;
		final Login login;

		public OkAction( Login login, JFrame parentFrame ) {
			this.login = login;
			this.parent = parentFrame;
		}

		public void actionPerformed( ActionEvent ae ) {

			// Enter reaches this action while a login started here is still running.
			if ( !login.ok.isEnabled() ) {
				return;
			}
			if ( !login.dataApplied() ) {

				new ErrorWindow(  parent,
									login.bundle.getString("error.applydata.title"),
									login.bundle.getString("error.applydata.message"),
									login.bundle.getString(login.OK),
									false, false, null );

			} else {

					login.ok.setEnabled( false );
					login.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					Thread t=new Thread(){
						public void run(){

							GUIConverter converter = GUIConverter.getInstance();
							boolean closeApp=false;
							String error = null;
							Exception ex = null;

							try {
								// With no selection the index is -1, so the first configured
								// server is used.
								int selIndex=login.tServer.getSelectedIndex() < 0 ? 0 : login.tServer.getSelectedIndex();
								// The connection has to be made before login, which sends the
								// credentials over it.
								converter.makeConnection(login.allServers[selIndex]);
								converter.login(  login.tUsername.getText(),
																	 new String( login.tPassword.getPassword() ) );
							} catch( IllegalOperationException e ) {
								closeApp=false;
								if( e instanceof RIOIllegalOperationException ) {
									RIOIllegalOperationException rioIll = (RIOIllegalOperationException) e;
									// Type 2 maps to the incompatible-version message and sets
									// closeApp, type 3 to the user error message, and any other
									// type to the unknown-error message.
									switch( rioIll.getType() ) {
										case 2:
											error = login.bundle.getString( "error.incompatible_version" );
											 closeApp = true;
											break;
										case 3:
											error = login.bundle.getString( "error.user" );
											break;
										default:
											error = login.bundle.getString( "error.unknown" );
									}
								} else {
									error = login.bundle.getString( "error.unknown" );
								}
								ex = e;
							} catch( SessionException e ) {
								ex = e;
								closeApp=false;
								error = login.bundle.getString( "error.Session" );
							} catch( ServerException e ) {
								ex = e;
								closeApp=false;
								error = login.bundle.getString( "error.server.unavailable" );
							} catch( Exception e ) {
								ex = e;
								closeApp=true;
								error = login.bundle.getString( "error.unknown" );
							} finally {
								// ex is null only when makeConnection and login both returned
								// normally.
								if( ex == null ) {
									login.condition.setCondition2();

									MainFrame.getInstance().setTitleWithName();


									MainFrame.getInstance().setVisible(true);

									//check if a server should be started
									String tmp=AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("startServer");
									boolean startServer=Util.getBoolean(tmp,false);
									if (startServer) new StudioServer();

									// Disposing comes last, after the main frame is visible and
									// the optional StudioServer has started.
									login.dispose();

								} else {
									// Re-enabling the button lets the user retry; the wait cursor
									// is reset after the error window is created.
									login.ok.setEnabled( true );
									logger.error("Login error",ex);
									new ErrorWindow( login.frame,
										login.bundle.getString( "error.windowTitle" ),
										error,
										login.bundle.getString( "error.buttonText" ),
										closeApp, true, ex );
									 login.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
								}
							}
							// Runs after both success and failure, so a mistyped user name is
							// still saved for the next start.
							login.writeLoginInfo();
						}
					};

					// Connecting and logging in run on this separate thread, after the button has
					// been disabled and the wait cursor set, so the event dispatch thread stays free.
					t.start();

			}
		}
	}



	/**
	 * Stores a window but its actionPerformed is empty; callers override it to supply the
	 * behaviour.
	 */
	public static class WindowCloseAction extends AbstractAction {
		Window w;

		public WindowCloseAction( Window w ) {
			this.w = w;
		}

		public void actionPerformed( ActionEvent e ) {
		}

  }



}
