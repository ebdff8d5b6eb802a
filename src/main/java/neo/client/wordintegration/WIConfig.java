package neo.client.wordintegration;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 *  Class for Config of word-integration
 */
public class WIConfig extends IOJDialog {

    private static Category logger = Category.getInstance(WIConfig.class);
    
    
	private IOJButton m_ok;
	private IOJButton m_cancel;
    private IOJCheckBox m_integrate;
    private IOJLabel m_errorLabel;

    private String m_wordVersion;
    private String m_templatePath;
    private String errorMessage;
    private boolean canActivate = true;
    
    private static ResourceBundle m_bundle = ECSResourceBundle.getECSBundle("ActionBundle");

	public WIConfig() {
		super(MainFrame.getInstance(), m_bundle.getString("wordintegration.dialog.title"), true);
        initValues();
 		setContentPane(buildGUI());
		setBehavior();
        if (!canActivate)
        {
            m_errorLabel.setText(errorMessage);
            m_integrate.setSelected(false);
            m_integrate.setEnabled(false);
            save();
        }
		pack();
		centerDialog();
		setVisible(true);
	}

	private IOJPanel buildGUI()	{
		IOJPanel panel = new IOJPanel(new BorderLayout());
		m_ok = new IOJButton(m_bundle.getString("button.ok"));
		m_cancel = new IOJButton(m_bundle.getString("button.cancel"));

        String tmp = AbstractManagerFactory.
            getDefaultPropertyManager().
            getProperties().
            getProperty("integrateWithMSWord", "false");

        m_integrate = new IOJCheckBox(m_bundle.getString("wordintegration.integrate.label"));
        m_integrate.setSelected(StringUtil.getBoolean(tmp));
        m_errorLabel = new IOJLabel();

		IOJPanel fields = new IOJPanel(new VerticalLayout(3,2));
        fields.add(m_integrate);
        fields.add(m_errorLabel);
		
        panel.add(fields, BorderLayout.CENTER);

		IOJPanel south = new IOJPanel();
		south.add(m_ok);
		south.add(m_cancel);
		panel.add(south, BorderLayout.SOUTH);

		BorderLayoutPanel outerP = new BorderLayoutPanel(5);
  		outerP.addToCenter(panel);
        outerP.setOpaque(true);

 		return outerP;
	}

	private void setBehavior() {
		m_cancel.addActionListener(new ActionListener()	{
			public void actionPerformed (ActionEvent e)	{
				dispose();
            }
        });

		m_ok.addActionListener(new ActionListener()	{
			public void actionPerformed (ActionEvent e)	{
                save();
				dispose();
            }
        });
    }

    /**
     *  Initializes the default values.
     */
    private void initValues()
    {
        /* initial values */
        m_templatePath = "";

        /* base errors */
        ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
        errorMessage = "<html><body>" +
            errorBundle.getString( "error.wordintegration.activate.failed" ) + "<br>";

        /* get version of WORD */
        ActiveXComponent p_word = null;
        try
        {
           p_word = new ActiveXComponent("clsid:000209FF-0000-0000-C000-000000000046");
           if (p_word == null)
           {
               canActivate = false;
               errorMessage += errorBundle.getString( "error.wordintegration.missingapplication" );
               return;
           }

        }
        catch (Exception ex)
        {
            canActivate = false;
            errorMessage += errorBundle.getString( "error.wordintegration.missingapplication" );
            return;
        }

        try
        {
            Object app = p_word.getProperty("Application").toDispatch();
            m_wordVersion = Dispatch.call(app,"Version").toString();
            if( logger.isInfoEnabled() ) logger.info("Microsoft Word version: " + m_wordVersion);

            if (!m_wordVersion.equalsIgnoreCase("9.0"))
            {
                canActivate = false;
                errorMessage += errorBundle.getString( "error.wordintegration.wrongversion" );
                closeWord(p_word);
                return;
            }
        }
        catch (Exception ex)
        {
            canActivate = false;
            errorMessage += errorBundle.getString( "error.wordintegration.wrongversion" );
            if( logger.isInfoEnabled() ) logger.info("Could not determine the MS-Word-version.");
            closeWord(p_word);
            return;
        }

        /* get templates-path */
        try
        {
            Object p_template = p_word.getProperty("NormalTemplate").toDispatch();
            m_templatePath = Dispatch.call(p_template,"Path").toString();
            if( logger.isInfoEnabled() ) logger.info("Template-folder: " + m_templatePath);
            if (StringUtil.isEmpty(m_templatePath))
            {
                errorMessage += errorBundle.getString( "error.wordintegration.missingpath" );;
                canActivate = false;
            }
       }
        catch (Exception ex)
        {
            errorMessage += errorBundle.getString( "error.wordintegration.missingpath" );;
            canActivate = false;
            if( logger.isInfoEnabled() ) logger.info("Studio Could not determine where MS-word keeps its templates ");
        }
        closeWord(p_word);
    }

    /**
     *  Close the already opened word
     */
    private void closeWord(ActiveXComponent app)
    {
        if (app != null)
        {
            try
            {
                app.invoke("Quit", new Variant[0] );
            }
            catch (Exception ex)
            {
            }
        }
    }

	private void save()	{
        Properties p = new Properties();
		p.put("integrateWithMSWord", (new Boolean(m_integrate.isSelected()).toString()));
		p.put("pathToMSWordTemplates", m_templatePath);

        /* and store to the properties */
        AbstractManagerFactory.getDefaultPropertyManager().getProperties().put("integrateWithMSWord", (new Boolean(m_integrate.isSelected()).toString()));
        AbstractManagerFactory.getDefaultPropertyManager().getProperties().put("pathToMSWordTemplates", m_templatePath);
        if ( m_integrate.isSelected() )
        {
            WordUtility.generateTemplates();
        }
        try
        {
            FileOutputStream stream = new FileOutputStream( WordUtility.getWordIntegrationPropFile(), false );
            try
            {
                p.store( stream, "Word-integration properties. Do not edit manually unless you know what you are doing!");
                stream.flush();
            }
            finally
            {
                stream.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
