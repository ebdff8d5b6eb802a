package neo.xredsys.auth;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Type;
import neo.xredsys.api.User;
import neo.xredsys.api.UserImpl;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.ldap.ContextPool;
import neo.xredsys.ldap.LDAPLoader;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.PropertyManager;
import neo.xredsys.ldap.Util;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.oro.text.perl.Perl5Util;

/**
 * Login module that authenticates users against a directory accessible
 * via the Java Naming and Directory Interface (JNDI).
 * <br/><br/>
 * The following example of a configuration for the LoginModule
 * illustrates how you can use LDAP to store user
 * passwords instead of storing them in a database
 * accessible through JDBC:
 * <pre>
 *    ECE {
 *        neo.xredsys.auth.JNDILoginModule
 *        required;
 *    };
 * </pre>
 */
public class JNDILoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler callbackHandler;
    private Map sharedState;
    private Map options;

    // configurable option
    private boolean debug = false;

    // the authentication status
    private boolean succeeded = false;
    private boolean commitSucceeded = false;

    // The Drasatia Content api User
    private User user = null;

    // The groups of this user
    private String mGroups[] = null;

    // The Drasatia security principal
    private ECEPrincipal userPrincipal;

    private LDAPLoader mLoader = null;

    private static final String mPersonRoot;

    private static final String mBaseDN;
    private static final String mPublicationRoot;
    private static final String mUserAttribute;
    private static final String mGroupAttribute;

    static
    {
        mPersonRoot = PropertyManager.getInstance().getProp("userRoot");
        mBaseDN = PropertyManager.getInstance().getBase();
        mPublicationRoot = PropertyManager.getInstance().getProp("pubRoot");
        mUserAttribute = PropertyManager.getInstance().getUserAttribute();
     	mGroupAttribute = PropertyManager.getInstance().getGroupAttribute(); 
    }

    private Perl5Util mPerlUtil = new Perl5Util();





    public JNDILoginModule()
    {
        mLoader = LDAPLoaderImpl.getInstance();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("JNDILoginModule initialized.");
            LOGGER.debug("Person root=" + mPersonRoot);
            LOGGER.debug("Publication root=" + mPublicationRoot);
            LOGGER.debug("Base dn=" + mBaseDN);
            LOGGER.debug("user attribute=" + mUserAttribute);
            LOGGER.debug("group attribute=" + mGroupAttribute);
        }
    }


    /**
     * Initialize this <code>LoginModule</code>.
     *
     * <p>
     * @param subject the <code>Subject</code> to be authenticated.<p>
     *
     * @param callbackHandler a <code>CallbackHandler</code> for communicating
     *				with the end user (prompting for username and
     *				password, for example).<p>
     *
     * @param sharedState shared <code>LoginModule</code> state.<p>
     *
     * @param options options specified in the login
     *                  <code>Configuration</code> for this particular
     *			<code>LoginModule</code>.
     */
    public void initialize(
            Subject subject,
            CallbackHandler callbackHandler,
            Map sharedState,
            Map options)
    {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;

        // initialize any configured options
        debug = "true".equalsIgnoreCase((String)options.get("debug"));
    }


    /**
     * Allow the end user to authenticate him/herself.
     *
     * <p>Ask the user for a username, password and credential, and then
     * verify them against the directory.
     *
     * <p>
     *
     * @return true in all cases since this <code>LoginModule</code>
     *	should not be ignored.
     *
     * @exception FailedLoginException if the authentication fails.<p>
     *
     * @exception LoginException if this <code>LoginModule</code>
     *		is unable to perform the authentication.
     *
     */
    public boolean login() throws LoginException
    {
        if (callbackHandler == null) {
            throw new LoginException("Error: no CallbackHandler available " +
                    "to garner authentication information from the user");
        }

        Callback[] callbacks = new Callback[3];
        callbacks[0] = new NameCallback("ECEModule username: ");
        callbacks[1] = new PasswordCallback("ECEModule password: ", false);
        callbacks[2] = new CredentialCallback("ECEModule credential: ");

        String username;
        char[] password;
        Object credential;
        try {
            callbackHandler.handle(callbacks);
            username = ((NameCallback)callbacks[0]).getName();

            char[] tmpPassword = ((PasswordCallback)callbacks[1]).getPassword();
            if (tmpPassword == null) {
                // treat a NULL password as an empty password
                tmpPassword = new char[0];
            }
            password = new char[tmpPassword.length];
            System.arraycopy(tmpPassword, 0,
                    password, 0, tmpPassword.length);
            ((PasswordCallback)callbacks[1]).clearPassword();

            credential = ((CredentialCallback)callbacks[2]).getCredential();

        } catch (IOException ioe) {
            throw new LoginException(ioe.toString());
        } catch (UnsupportedCallbackException uce) {
            throw new LoginException("Error: " + uce.getCallback().toString() +
                    " not available to garner authentication information " +
                    "from the user");
        }



        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("		[ECELoginModule] user entered username:" + username);
            LOGGER.debug( "		[ECELoginModule] user entered password: " );
            LOGGER.debug("		[ECELoginModule] user has credential: " + credential);
        }

        // An empty password is only let through when a credential is present.
        if ((password == null || password.length == 0) && credential == null)
        {
            throw new LoginException("Empty password not allowed.");

        }
        else
        {
            //search for a username in the directory
            String filter = "(" + mUserAttribute + "=" + escapeFilterValue(username) + ")";
            NamingEnumeration results = null;
            NamingEnumeration extResults = null;

            boolean authenticated = false;

            String dn = null;
            String principal = null;
            Attributes userAttributes = null;


            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            try {
                String mLocalPersonRoot = mPersonRoot;
                results = mLoader.search(mLocalPersonRoot, filter, controls);

                // check for local users in external directories
                if (!results.hasMore()) {
                    String mExternalUserAttribute =
                            PropertyManager.getInstance().getExternalUserAttribute();
                    filter = "(" + mExternalUserAttribute + "=" + escapeFilterValue(username) + ")";
                    String mExternalPersonRoot =
                            PropertyManager.getInstance().getProp("externalUserDirectories", -1, false);

                    extResults = mLoader.search(mExternalPersonRoot, filter, controls);
                    results = extResults;

                    mLocalPersonRoot = mExternalPersonRoot;
                }

                if (results == null || !results.hasMore()) {
                    LOGGER.debug("Search for person yielded no results");
                    throw new FailedLoginException("Incorrect password or username");
                } else {
                    //found the user, now try to authenticate
                    while (results.hasMore()) {
                        SearchResult result = (SearchResult) results.next();
                        dn = result.getName();
                        if (result.isRelative()) {
                            dn = dn + "," + mLocalPersonRoot;
                        } else {
                            String referralDn = result.getName();

                            dn = referralDn.substring(referralDn.lastIndexOf("/") + 1, (referralDn.lastIndexOf(PropertyManager.getInstance().getBase()) - 1));

                        }

                        principal = dn + "," + mBaseDN;

                        // when logged on through the oracle SSO provider, the user is accepted
                        // without checking the password against the directory
                        if ("oracle".equals(System.getProperty("drasatia.sso.provider")) &&
                                credential != null &&
                                "neo.phoenix.logon.LogonAction".equals(credential.getClass().getName()))
                        {
                            userAttributes = result.getAttributes();
                            authenticated = true;
                            break;
                        }

                        String pw = String.valueOf(password);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug( "dn: " + dn + ", principal" + principal);
                        }


                        ContextPool pool = ContextPool.getInstance();
                        try {
                            authenticate(pool, dn, principal, pw);
                        } catch (OperationNotSupportedException o) {
                            // a disabled account is reported through GSL_ACCTDISABLED_EXCP in the message
                            if ((o.getMessage() != null) && (o.getMessage().indexOf("GSL_ACCTDISABLED_EXCP") >= 0)) {
                                LOGGER.info("Account disabled for user " + username + " (dn=" + principal + "): " + o);
                                throw new AccountExpiredException("Account disabled for user "
                                        + username + " (dn=" + principal + ")");
                            }
                            LOGGER.info("Exception occured when attempting authentication" + o.toString());
                            LOGGER.debug("Exception occured when attempting authentication", o);
                            continue;
                        } catch (NamingException n) {
                            //this is just logged, no exceptions rethrown - the loop will continue
                            //until authentication succeeded or not
                            LOGGER.info("Exception occured when attempting authentication" + n.toString());
                            LOGGER.debug("Exception occured when attempting authentication", n);
                            continue;
                        }
                        userAttributes = result.getAttributes();
                        authenticated = true;
                        break;
                    }

                    if (!authenticated) {
                        try {
                            PersonManager.getPersonManager().userFailedLogin(principal);
                        } catch (SQLException sqle) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Could not register failed login for user.", sqle);
                            }
                        }

                        LOGGER.debug("Search for person yielded results, but passwords did not match");
                        throw new FailedLoginException("Incorrect password or username");
                    }

                    //user authenticated, now find group memberships.
                    String publicationId = "" + Util.getOwnerPublicationId(principal);
                    if (StringUtil.isEmpty(publicationId)) {
                        String userGroup = "Users";
                        if ("true".equals(options.get("external")))
                            userGroup = "ExternalUsers";

                        //No owner publication was found on the user object
                        filter = "(&(" + mGroupAttribute + "=" + principal + ")(cn=" + userGroup + "))";
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("filter=" + filter);
                        }
                        controls.setReturningObjFlag(false);
                        controls.setReturningAttributes(new String[0]);

                        // search for the user in all the Publications groups
                        results = mLoader.search(mPublicationRoot, filter, controls);

                        // for each publication/group the user is a member of
                        while (results.hasMore()) {
                            SearchResult result = (SearchResult) results.next();
                            // get distinguished name
                            String name = result.getName();
                            if (mPerlUtil.match("/cn=\\w+,\\s*ou=(\\d+)/i", name)) {
                                // set publicationId to the value contained in the distinguished name
                                publicationId = mPerlUtil.group(1);
                            }
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Publication: " + result.getName());
                                LOGGER.debug("PublicationId: " + publicationId);
                            }

                        }
                    }

                    // get the User with that username from the content api so that
                    // we can check the status of that user's account. If it's suspended
                    // or banned, the user isn't allowed to log in.
                    Attribute cn = userAttributes.get("cn");
                    IOAPI.getAPI();
                    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
                    try {
                        user = ol.getUser(Integer.parseInt((String) cn.get()), -1);
                    } catch (NumberFormatException nfe) {
                        // cn is not a numeric user id, look the user up by DN instead
                        user = ol.getUserByDN(principal, -1);
                    }
                    Type status = user.getStatus();

                    if (status != null) {
                        if (status.getName().equals("banned")) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("User " + username + " is banned since " + user.getStatusChange());
                            }
                            throw new LoginException("User is banned");
                        } else if (status.getName().equals("suspended")) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("User " + username + " is suspended since " + user.getStatusChange());
                            }
                            throw new LoginException("User is suspended");
                        }
                    }

                    if (publicationId == null) {
                        if (LOGGER.isEnabledFor(Priority.WARN)) {
                            LOGGER.warn("User " + username + " not valid in any publications.");
                        }
                        throw new FailedLoginException("User " + username + " not valid in any publications.");
                    }
                    mGroups = mLoader.resolveGroups(principal, publicationId);
                    ((UserImpl) user).setGroups(mGroups);
                    ((UserImpl) user).setDN(principal);
                }

            } catch (NamingException ne) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("System error: ", ne);
                }
                throw new FailedLoginException("System error: " + ne);
            } catch (NumberFormatException nfe) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("System error: ", nfe);
                }

                throw new FailedLoginException("System error: " + nfe);
            }


            // the Drasatia content api User is a valid User if the password is correct
            // and the parameters resolved to group property values
            if (user != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("		[ECELoginModule] authentication succeeded");
                }
                succeeded = true;
                return true;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("		[ECELoginModule] authentication failed");
                }
                succeeded = false;

                throw new FailedLoginException("Password Incorrect");
            }

        }
    }

    /**
     * <p> This method is called if the LoginContext's
     * overall authentication succeeded
     * (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
     * succeeded).
     *
     * <p> If this LoginModule's own authentication attempt
     * succeeded (checked by retrieving the private state saved by the
     * <code>login</code> method), then this method associates an
     * <code>ECEPrincipal</code>
     * with the <code>Subject</code> located in the
     * <code>LoginModule</code>.  If this LoginModule's own
     * authentication attempted failed, then this method returns false.
     *
     * <p>
     *
     * @exception LoginException if the commit fails.
     *
     * @return true if this LoginModule's own login and commit
     *		attempts succeeded, or false otherwise.
     */
    public boolean commit() throws LoginException
    {

        if (succeeded == false) {
            return false;
        } else {
            // add a Principal (authenticated identity)
            // to the Subject

            // assume the user we authenticated is the ECEPrincipal
            userPrincipal = new ECEPrincipal(user);
            if (!subject.getPrincipals().contains(userPrincipal)) {
                subject.getPrincipals().add(userPrincipal);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("		[ECELoginModule] added ECEPrincipal to Subject");
            }

            // Expose the authenticated principal through the ThreadLocal while
            // the policy is refreshed, so that the policy can look up the
            // permissions of this user.
            PRINCIPAL.set(userPrincipal);
            java.security.Policy.getPolicy().refresh();

            // To avoid that the Thread will use the ThreadLocal the next time, we remove the Principal.
            PRINCIPAL.set(null);

            // Update the user's last login date
            try {
                PersonManager.getPersonManager().userLogin(user.getId());
            } catch (SQLException sqle) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to update last login date for user " + user.getId() + ".", sqle);
                }
            }

            // in any case, clean out state

            user = null;


            commitSucceeded = true;
            return true;
        }
    }

    /**
     * <p> This method is called if the LoginContext's
     * overall authentication failed.
     * (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
     * did not succeed).
     *
     * <p> If this LoginModule's own authentication attempt
     * succeeded (checked by retrieving the private state saved by the
     * <code>login</code> and <code>commit</code> methods),
     * then this method cleans up any state that was originally saved.
     *
     * <p>
     *
     * @exception LoginException if the abort fails.
     *
     * @return false if this LoginModule's own login attempt
     *		failed, and true otherwise.
     */
    public boolean abort() throws LoginException
    {
        if (succeeded == false) {
            return false;
        } else if (succeeded == true && commitSucceeded == false) {
            // login succeeded but overall authentication failed
            succeeded = false;
            user = null;
            userPrincipal = null;
        } else {
            // overall authentication succeeded and commit succeeded,
            // but someone else's commit failed
            logout();
        }
        return true;
    }

    /**
     * Logout the user.
     *
     * <p> This method removes the ECEPrincipal
     * that was added by the <code>commit</code> method.
     *
     * <p>
     *
     * @exception LoginException if the logout fails.
     *
     * @return true in all cases since this <code>LoginModule</code>
     *          should not be ignored.
     */
    public boolean logout() throws LoginException
    {
        subject.getPrincipals().remove(userPrincipal);
        succeeded = false;
        commitSucceeded = false;
        user = null;
        userPrincipal = null;
        return true;
    }

    /**
     * Authenticate the user.
     */
    public void authenticate(ContextPool pool, String dn, String principal, String credential)
            throws NamingException {
        pool.authenticate(dn, principal, credential);

    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Logger for this class.
     */
    private static final Category LOGGER =
            Category.getInstance(JNDILoginModule.class.getName());

    /** Used to put the principal in, such that the Policy class can access it. */
    protected static ThreadLocal PRINCIPAL = new ThreadLocal();
}
