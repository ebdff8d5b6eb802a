/*
 * Copies users, publications and access roles from a relational database into an LDAP directory
 * through JNDI, run once as a command-line program. main reads the server type and container
 * names, creates or reuses the root entry and its people, publication and acl containers, and
 * then, inside one database transaction, runs createUsers (unless the skipUsers property is set),
 * createSections and printUsernameMappings in that order. createUsers writes a person entry for
 * every Person row of each publication, stores the new entry's name back in ReferenceEntity.url,
 * and fills a cn=Users group per publication in batches. createSections builds each publication's
 * access tree of role groups, and createRole merges members into groups that already exist and
 * copies journalist and editor roles into topic and catalog contexts. All configuration lives in
 * static fields that main sets before any helper reads them, so the helpers depend on main having
 * run first.
 */
package neo.xredsys.ldap;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.Publication;
import neo.xredsys.api.PublicationImpl;
import neo.xredsys.api.Section;
import neo.xredsys.content.ContentManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Holds only static state and static methods, and is driven entirely from main.
 */
public final class Import {
	private static PropertyManager mPropertyManager = null;
	/**
	 * Attribute name used as the login name on person entries; for the activedirectory server type
	 * it is also set on group entries.
	 */
	private static String mUserAttribute = null;
	/**
	 * Password attribute chosen from the server type in main; it stays null when the server type
	 * matches none of the known values.
	 */
	private static String mPasswordAttribute = null;
	/**
	 * Object class given to every role and Users group, chosen together with the password
	 * attribute.
	 */
	private static String mGroup = null;
	private static String server = null;
	/**
	 * Attribute that holds member names on every group this importer writes.
	 */
	private static String mMember = null;
	/**
	 * Set from the password.addsuffix system property; when true, passwordSuffix is appended to
	 * each non-null database password before it is written.
	 */
	private static boolean addPasswordSuffix = false;
	/**
	 * Default suffix, replaced when the password.suffix system property is present.
	 */
	private static String passwordSuffix = ".1234567";
	private static Category cat = Category.getInstance(Import.class.getName());

    /**
     * Sets up the directory containers and then hands the database work to one transaction. The
     * process exits with status 0 even when a NamingException or SQLException was caught and
     * printed.
     */
    public static void main(String[] args) {
    	try {        
	    	// The schema component fills the static RDN names that the DNs below are built from.
	    	LDAPSchema.getLdapSchema();
	    	//Get the context
	        DirContext ctx = InitialContextFactoryImpl.getInstance().createInitialContext();        // the JNDI context
	        // The server type must be non-null, because the branches below call toLowerCase on it
	        // without a check.
	        mPropertyManager = PropertyManager.getInstance();
	        server = mPropertyManager.getServer();
	        System.out.println("LDAP Server: " + server);
	        
	        mUserAttribute = mPropertyManager.getUserAttribute();
	        mMember = mPropertyManager.getGroupAttribute();
	        if (server.toLowerCase().equals("activedirectory")) {
	        	// For this server type the plain context opened above is replaced by the secure
	        	// one, so every entry created afterwards goes through the secure connection.
	        	ctx = InitialContextFactoryImpl.getSecureInstance().createInitialContext();
	        	mPasswordAttribute = "unicodePwd";
	        	mGroup = "group";
	        } else if (server.toLowerCase().equals("openldap")) {
	        	mPasswordAttribute = "userPassword";
	        	mGroup = "groupOfNames";
	        } else if (server.toLowerCase().equals("iplanet") || server.toLowerCase().equals("oracle")) {
	        	mPasswordAttribute = "userPassword";
	        	mGroup = "groupOfUniqueNames";
	        }
	        
	        // A single attribute set serves the root and all three containers; only its ou value
	        // changes between them, while the objectclass value stays.
	        Attributes attrs = new BasicAttributes(true); // Case ignore
	        
	        // Specify the objectclass
	        Attribute objclass = new BasicAttribute("objectclass");
	        objclass.add("top");
	        objclass.add("organizationalUnit");
	        
	        // Specify organizational unit
	        String rootName = "";
	        // A root given as a system property wins and is also written back into the property
	        // manager, so later code that reads "root" from it sees the same value.
	        if (System.getProperty("ldap.root") != null) {
	        	rootName = System.getProperty("ldap.root");
	        	mPropertyManager.setProp("root", System.getProperty("ldap.root"));
	        } else {
	        	rootName = mPropertyManager.getProp("root", false);
	        }
	        
	        System.out.println("Root: " + rootName);
	        if (System.getProperty("password.addsuffix") != null) {
	        	String psString = System.getProperty("password.addsuffix"); 
	        	// Boolean parsing gives true only for "true" in any letter case; any other text
	        	// turns the suffix off.
	        	addPasswordSuffix = (new Boolean(psString)).booleanValue();
	        }
	        if (System.getProperty("password.suffix") != null) {
	        	passwordSuffix = System.getProperty("password.suffix");
	        }
	        System.out.println("addPasswordSuffix: " + addPasswordSuffix);
	        System.out.println("passwordSuffix: " + passwordSuffix);
	
	        // The ou value is the text after the first '=': "ou=neo" gives "neo". A name with no
	        // '=' gives indexOf -1, so substring starts at 0 and the whole name is used.
	        Attribute unit = new BasicAttribute("ou", rootName.substring(rootName.indexOf("=") + 1));

	        attrs.put(objclass);
	        attrs.put(unit);

	        if (cat.isInfoEnabled()) cat.info("Root context: " + ctx.getAttributes(""));         
	        
	        // Create the object with the name
	        DirContext root = null;
	        // Create-or-lookup: if the entry already exists it is looked up instead, so the import
	        // can run again over a directory that is already populated.
	        try {
	        	root = ctx.createSubcontext(rootName, attrs);
	        } catch (NameAlreadyBoundException e) {
	        	root = (DirContext)ctx.lookup(rootName);
	        }

	        // The people, publication and acl names are resolved relative to the root entry, not
	        // to the initial context.
	        String peopleRoot = mPropertyManager.getProp("userRoot", false);
	        DirContext people = null;

	        //Create people context
	        attrs.put("ou", peopleRoot.substring(peopleRoot.indexOf("=") + 1));
	        try {
	        	people = root.createSubcontext(peopleRoot, attrs);
	        } catch (NameAlreadyBoundException e) {
	        	people = (DirContext)root.lookup(peopleRoot);
	        }

	        //Create publication context
	        DirContext pubs = null;
	        String pubRoot = mPropertyManager.getProp("pubRoot", false);
	        attrs.put("ou", pubRoot.substring(pubRoot.indexOf("=") + 1));
	        try {
	        	pubs = root.createSubcontext(pubRoot, attrs);
	        } catch (NameAlreadyBoundException e) {
	        	pubs = (DirContext)root.lookup(pubRoot);
	        }
	        
	        //Create acl context
	        DirContext acl = null;
	        String aclRoot = mPropertyManager.getProp("aclRoot", false);
	        attrs.put("ou", aclRoot.substring(aclRoot.indexOf("=") + 1));
	        try {
	        	acl = root.createSubcontext(aclRoot, attrs);
	        } catch (NameAlreadyBoundException e) {
	        	acl = (DirContext)root.lookup(aclRoot);
	        }
	        
	        // Removes ou so that no container's ou is left in the shared attribute set after the
	        // containers are made.
	        attrs.remove("ou");

	        // Final copies are needed because the anonymous TransactionOperation below can only
	        // capture final locals.
	        final DirContext aclCtx = acl;
	        final DirContext pubsCtx = pubs;
	        final DirContext peopleCtx = people;

	        // Users and sections share the transaction's connection, so the url and inheritAccess
	        // updates both run on it.
	        ContentManager.getContentManager().doTransaction(
	            new TransactionOperation() {
	              public void execute(Transaction t) throws SQLException {

	                // Getting connection
	                Connection conn = t.getConnection();

	                // Create the users
	                if (System.getProperty("skipUsers") == null) createUsers(pubsCtx, peopleCtx, conn);

	                // Create the sections
	                createSections(conn, aclCtx, peopleCtx);

	                // Printed last so that every cn renamed while creating users is listed.
	                printUsernameMappings();
	              }
	            }
	           );
    	} catch (NamingException e) {
     		e.printStackTrace();
 		} catch (SQLException sqle) {
     		sqle.printStackTrace();
 		}
    	System.exit(0);
    }
    
    // Dumy node id
	static int nodeId = 1000;
	/**
	 * Asks LDAPUpdaterImpl to build the standard subtree for one publication: the publication
	 * context, then the default section, catalog, publication and users-and-groups contexts, in
	 * that order. createSections calls this first and looks up ou=ece_global afterwards, and any
	 * exception from here makes it skip that publication.
	 */
	private static void createTree(int referenceID) throws NamingException {
			Publication pub = new PublicationImpl(referenceID);
			LDAPUpdaterImpl.getInstance().createPublicationCtx(pub);
		    LDAPUpdaterImpl.getInstance().createDefaultSectionCtx(pub);
		    LDAPUpdaterImpl.getInstance().createDefaultCatalogCtx(pub);
		    LDAPUpdaterImpl.getInstance().createDefaultPublicationCtx(pub);
		    LDAPUpdaterImpl.getInstance().createDefaultUsersAndGroupsCtx(pub);
	}
	
	/**
	 * Walks down from the acl root: ou=<publicationId>, then ou=<type>, then ou=ece_global. For
	 * publication 5 and type "Image" it returns the entry ou=ece_global,ou=Image,ou=5 below
	 * aclRoot. A missing entry throws NamingException to the caller.
	 */
	private static DirContext getCatalogGlobalContext(int publicationId, String type, DirContext aclRoot) throws NamingException {
		DirContext pub = (DirContext)aclRoot.lookup(new StringBuffer().append("ou=").append(publicationId).toString());
		DirContext catalogRoot = (DirContext)pub.lookup(new StringBuffer().append("ou=").append(type).toString());
		DirContext global = (DirContext)catalogRoot.lookup("ou=ece_global");
		return global;
	}

	/**
	 * Finds the section whose unique name is ece_topicRoot through the object loader and looks up
	 * ou=topicRoot(<id>) under ou=sections; a section id of 42 gives "ou=topicRoot(42)". Any
	 * failure, including a missing section, is logged as a warning and gives null, and callers
	 * check for that.
	 */
	private static DirContext getTopicRootContext(int publicationId, DirContext aclRoot) throws NamingException {
		DirContext pub = (DirContext)aclRoot.lookup(new StringBuffer().append("ou=").append(publicationId).toString());
		DirContext sections = (DirContext)pub.lookup("ou=sections");
		DirContext topic = null;
		try {
			Section s = IOAPI.getAPI().getObjectLoader().getSectionByUniqueName(publicationId, "ece_topicRoot");
			topic = (DirContext)sections.lookup(new StringBuffer().append("ou=topicRoot(").append(s.getId()).append(")").toString());
		} catch (Exception e) {
			cat.warn("Could not get topicRoot for publication " + publicationId);
		}
		return topic;
	}
	/*
	 * Creates the sections
	 */
	private static void createSections(Connection conn, DirContext root , DirContext people) {
		if (cat.isInfoEnabled()) cat.info("***************");
		System.out.println("Creating sections");
		String pSql = "select * from Publication";
		Statement publication = null;
		Statement section = null;
		Statement access = null;
		Statement globalAccessStmt = null;
		PreparedStatement updateStmt = null;
		try {
			try {
		        // Shared organizationalUnit template; its ou value is rewritten before each
		        // create, so it must be set right before each createSubcontext call that uses it.
		        Attributes attrs = new BasicAttributes(true); // Case ignore
		        // Specify the objectclass
		        Attribute objclass = new BasicAttribute("objectclass");
		        objclass.add("top");
		        objclass.add("organizationalUnit");			
		        attrs.put(objclass);

		        //Get all publications
		       	publication = conn.createStatement();
		       	ResultSet pRS = publication.executeQuery(pSql);
		       	
		       	// Iterate over all publications
		       	while (pRS.next()) {
		       		int pubId = pRS.getInt("referenceID");
		       		try {
		       			// The subtree must exist before the ece_global lookups below, so a
		       			// publication whose subtree cannot be built is skipped entirely.
		       			createTree(Integer.parseInt(pRS.getString("referenceID")));
		       		} catch (Exception e) {
		       			continue;
		       		}
		       		DirContext pub = null;
		       		// Publication entries are named by referenceID, e.g. ou=5, and are created or
		       		// reused.
		       		attrs.put("ou", pRS.getString("referenceID"));
		       		try {
		            	pub = root.createSubcontext("ou=" + pRS.getString("referenceID"), attrs);
		       		} catch (NameAlreadyBoundException e) {
		       			pub = (DirContext)root.lookup("ou=" + pRS.getString("referenceID"));
		       		}
		            // Create the sections subcontext
		       		DirContext sections = null;
		            attrs.put("ou", "sections");
		            try {
		            	sections = pub.createSubcontext("ou=sections", attrs);
		            } catch (NameAlreadyBoundException e) {
		            	sections = (DirContext)pub.lookup("ou=sections");
		            }
		            
		            // Create global role contexts
		            Attributes membersGlobal = new BasicAttributes(true); // Case ignore
		            // Specify the objectclass
		            Attribute objclass2 = new BasicAttribute("objectclass");
		            Attribute memberGlobal = new BasicAttribute(mMember);
		            objclass2.add("top");
		            objclass2.add(mGroup);
		            membersGlobal.put(objclass2);
		            membersGlobal.put(memberGlobal);

	       			String name = null;
		            // This ece_global sits directly under the publication, unlike the one created
		            // under ou=sections further down. It is expected to come from createTree, and
		            // if it is missing the NamingException ends the whole method.
		            DirContext pubGlobal = (DirContext)pub.lookup("ou=ece_global");
		            
		            //Create publicationadmin
		            name = pub.composeName("cn=" + pRS.getString("publicationName") + "_admin", people.getNameInNamespace());
		            memberGlobal.add(name);
		            membersGlobal.put("cn", "publicationadmin");
		            try {
		            	if (server.equalsIgnoreCase("activedirectory")) membersGlobal.put(mUserAttribute, Util.getUniqueNodeName("cn=publicationadmin", pubGlobal, "group"));
		            	System.out.println("Creating publicationadmin: " + membersGlobal);
		            	// If publicationadmin already exists the exception is ignored and the
		            	// existing group is left as it is, with no member merge like createRole
		            	// does.
		            	pubGlobal.createSubcontext("cn=publicationadmin", membersGlobal);
		            	memberGlobal.clear();
		            } catch (NameAlreadyBoundException e) {
		            } catch (NamingException ne) {
			            System.out.println("Could not add role publicationadmin: " + ne.getMessage());
			            if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ne);
			            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ne);
		            }
		            memberGlobal.clear();

		            DirContext global = null; 
		            // Global roles go in this ou=ece_global under ou=sections, which is created or
		            // reused here.
		            attrs.put("ou", "ece_global");
		            try {
			            global = sections.createSubcontext("ou=ece_global", attrs);
		            } catch (NameAlreadyBoundException e) {
		            	global = (DirContext)sections.lookup("ou=ece_global");
		            }

		            //Get all roles defined for the publication
		            String globalAccessSql = new StringBuffer()
			            .append("select * from Person, PersonPublicationRole, PersonPublicationType, Publication ")
			            .append("where PersonPublicationRole.referenceID=").append(pRS.getInt("referenceID")).append(" ")
			            .append("and PersonPublicationRole.codeID=PersonPublicationType.codeID ")
			            .append("and Person.referenceID=PersonPublicationRole.Per_referenceID ")
			            .append("and Publication.referenceID=PersonPublicationRole.referenceID ")
			            .append("order by codeText").toString();

		            globalAccessStmt = conn.createStatement();
		            ResultSet globalAccessStmtRS = globalAccessStmt.executeQuery(globalAccessSql);

		            String roleName = null;
		            String oldRoleName = null;
		            // Collects members while the role stays the same and writes the previous role
		            // when it changes. For rows administrator:a, administrator:b, editor:c,
		            // reaching c calls createRole("administrator", [a,b]) and clears the list,
		            // then adds c.
		            while (globalAccessStmtRS.next()) {
		                roleName = globalAccessStmtRS.getString("codeText");
		                // The mediaadmin and subscriber roles are never written to the directory.
		                if (roleName.equals("mediaadmin") || roleName.equals("subscriber")) continue;
		                if (server.equalsIgnoreCase("activedirectory")) membersGlobal.put(mUserAttribute, Util.getUniqueNodeName(roleName, global, "group"));
		                if (oldRoleName != null && !roleName.equals(oldRoleName)) {
		                	createRole(pubId, root, global, oldRoleName, membersGlobal); 
		                	memberGlobal.clear();
		                }
		                name = globalAccessStmtRS.getString("userName");
		                name = pub.composeName("cn=" + name, people.getNameInNamespace());
		                memberGlobal.add(name);
		             	oldRoleName = roleName;
		            }
		            // Writes the last collected role; oldRoleName stays null only when no row was
		            // kept, and then no global role is created.
		            if (oldRoleName != null) createRole(pubId, root, global, oldRoleName, membersGlobal);
		            memberGlobal.clear();
		            globalAccessStmtRS.close();
		            globalAccessStmt.close();

		            //Get all sections for the publication 
		            String sectionSql = "select * from PersonPublicationType, Section S where S.referenceID=" + pRS.getInt("referenceID");
		            // Marks a section as not inheriting access once it has received its own role
		            // members.
		            String updateSectionSql = "update Section set inheritAccess=? where sectionID=?";
		           	section = conn.createStatement();
		           	updateStmt = conn.prepareStatement(updateSectionSql);
		           	ResultSet sectionRS = section.executeQuery(sectionSql);
		           	while (sectionRS.next()) {
		                // Members of this one section holding this one role code.
		                String sSql = "select * from Person, PersonSectionRole where PersonSectionRole.sectionID=" +
		                	     sectionRS.getInt("sectionID") +
		                	     " and PersonSectionRole.codeID=" +
		                	     sectionRS.getInt("codeID") +
		                	     " and Person.referenceID=PersonSectionRole.referenceID";
		                // Specify the attributes
		                Attributes members = new BasicAttributes(true); // Case ignore
		                // Specify the objectclass
		                Attribute member = new BasicAttribute(mMember);
		                objclass2.add("top");
		                objclass2.add(mGroup);
		                members.put(objclass2);
		                members.put(member);
		                DirContext sec = null;
		                // Section entries are named "<sectionName>(<sectionID>)"; "Sport/News"
		                // with id 7 becomes "Sport/News(7)", and then "Sport_News(7)" after the
		                // replacements below.
		                String sectionName = new StringBuffer().append(sectionRS.getString("sectionName")).append("(").append(sectionRS.getString("sectionID")).append(")").toString();
		                if (cat.isInfoEnabled()) {
		                	cat.info("");
		                	cat.info("Adding section: " + sectionName);
		                }

		                // Slash, comma and semicolon act as separators in JNDI or LDAP names, so
		                // they are replaced to keep the section name a single entry name.
		                sectionName = StringUtil.replaceString(sectionName, "/", "_");
		                sectionName = StringUtil.replaceString(sectionName, ",", "_");
		                sectionName = StringUtil.replaceString(sectionName, ";", "_");

		                attrs.put("ou", sectionName);
		                roleName = sectionRS.getString("codeText");
		                // Skipped roles leave the loop before any member query runs for them.
		                if (roleName.equals("mediaadmin") || roleName.equals("subscriber")) continue;
	                	if (cat.isInfoEnabled()) cat.info("role: " + roleName);
		                members.put("cn", roleName);
		                access = conn.createStatement();
		                ResultSet accessRS = access.executeQuery(sSql);
		                // The count decides everything after this point: a section and role with
		                // no members gets no entry, no group and no inheritAccess change.
		                int numberOfMembers = 0;
		                while (accessRS.next()) {
		                	numberOfMembers++;
		                	name = accessRS.getString("userName");
		                	name = pub.composeName("cn=" + name, people.getNameInNamespace());
		                	if (cat.isInfoEnabled()) cat.info("------->" + name);
		                	member.add(name);
		                }
		                access.close();

		                if (numberOfMembers > 0) {
		                	//Create section
		                	try {
		                		// On an invalid name sec stays null, so no group is written, but
		                		// the inheritAccess update below still runs for the section.
		                		sec = sections.createSubcontext("ou=" + sectionName, attrs);
		                	} catch (NameAlreadyBoundException e) {
		                		sec = (DirContext)sections.lookup("ou=" + sectionName);
		                	} catch (InvalidNameException ine) {
		                		System.out.println("Invalid name: " + sectionName + ". Section was not created.");
		                		if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ine);
		         	            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ine);
		                	} catch (NamingException ne) {
		                		if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ne);
		         	            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ne);
		                	}

		                	if (sec != null) {
		                        if (server.equalsIgnoreCase("activedirectory")) members.put(mUserAttribute, Util.getUniqueNodeName(roleName, sec, "group"));
		                		// The section entry itself is the parent of its role group.
		                		createRole(pubId, root, sec, roleName, members);
		                	}
		                	
		                	// A failed update is printed and the loop moves on to the next
		                	// section.
		                	try {
		                		updateStmt.setBoolean(1, false);
		                		updateStmt.setBigDecimal(2, sectionRS.getBigDecimal("sectionID"));
		                		updateStmt.executeUpdate();
		                	} catch (SQLException sq) {
		                		sq.printStackTrace();
		                	}
		                }
		            }
		            // Per-publication statements are closed here; the finally block below closes
		            // them again on the way out.
		            section.close();
		            updateStmt.close();
		       	}
			} finally {
				if (publication != null) publication.close();
				if (section != null) section.close();
				if (access != null) access.close();
				if (globalAccessStmt != null) globalAccessStmt.close();
				if (updateStmt != null) updateStmt.close();
			}
		} catch (NamingException ne) {
			ne.printStackTrace();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		if (cat.isInfoEnabled()) cat.info("***************");
	}

	/**
	 * Creates the role under parent and then adds related roles with the same members.
	 * Administrator also gets useradmin next to it. Journalist also gets a journalist group under
	 * the topic root and imageuser, multimediauser and linkuser in the Image, Media and Link
	 * ece_global contexts. Editor gets editor under the topic root plus imageadmin,
	 * multimediaadmin and linkadmin. root is the acl root, and a missing catalog context throws to
	 * the caller.
	 */
	private static void createRole(int pubId, DirContext root, DirContext parent, String roleName, Attributes members) throws NamingException {
		createRole(parent, roleName, members);
		if ("administrator".equals(roleName)) {
			createRole(parent, "useradmin", members);
		}
		if (roleName.equals("journalist")) {
			DirContext topic = getTopicRootContext(pubId, root);
			if (topic != null) createRole(topic, "journalist", members);

			// This local named cat hides the logger field inside this block.
			DirContext cat = getCatalogGlobalContext(pubId, "Image", root);
			createRole(cat, "imageuser", members);

			cat = getCatalogGlobalContext(pubId, "Media", root);
			createRole(cat, "multimediauser", members);

			cat = getCatalogGlobalContext(pubId, "Link", root);
			createRole(cat, "linkuser", members);
		}
		if (roleName.equals("editor")) {
			DirContext topic = getTopicRootContext(pubId, root);
			if (topic != null) createRole(topic, "editor", members);

			DirContext cat = getCatalogGlobalContext(pubId, "Image", root);
			createRole(cat, "imageadmin", members);

			cat = getCatalogGlobalContext(pubId, "Media", root);
			createRole(cat, "multimediaadmin", members);

			cat = getCatalogGlobalContext(pubId, "Link", root);
			createRole(cat, "linkadmin", members);
		}
	}

	/**
	 * Sets cn to roleName and creates the group. If it already exists, it looks the group up,
	 * appends the existing member values to the new member attribute and replaces the group's
	 * attributes with the result. For example, existing {a,b} and new {c} become {c,a,b}.
	 * BasicAttribute.add does not add a value already present in an unordered attribute, so
	 * duplicates collapse. The merged values stay in members after the call.
	 */
	private static void createRole(DirContext parent, String roleName, Attributes members) {
		members.put("cn", roleName);
        DirContext role = null;
        try {
            role = parent.createSubcontext("cn=" + roleName, members);
        } catch (NameAlreadyBoundException e) {
            // Role already added to section go ahead and merge members
            try {
            	role = (DirContext)parent.lookup("cn=" + roleName);
            } catch (NamingException nexp) {
            	System.out.println("Error while looking up role " + roleName + " in node " + parent + ": " + nexp);
            }
            	
            Attribute uid = null;
            Attribute oc = null;
            Attribute cn = null;
            // For this server type the user attribute, objectclass and cn are taken out, so the
            // REPLACE below writes only the member attribute.
            if (server.equalsIgnoreCase("activedirectory")) {
            	uid = members.remove(mUserAttribute);
            	oc = members.remove("objectclass");
            	cn = members.remove("cn");
            }
            try {
            	Attribute oldMember = role.getAttributes("").get(mMember);
                Attribute newMember = members.get(mMember);
                for (NamingEnumeration all = oldMember.getAll(); all.hasMore();) {
                	newMember.add(all.next());
                }
        		role.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, members);
    		} catch (NamingException nexp) {
    			System.out.println("Error while replacing attributes for role " + roleName + " in node " + role + ": " + nexp);
    		}
            // Puts the removed attributes back so the caller can reuse members for the next
            // createRole call, as the fan-out in the five-argument overload does.
            if (server.equalsIgnoreCase("activedirectory")) {
            	members.put(oc);
            	members.put(cn);
            	members.put(uid);
            }
        } catch (NamingException ne) {
            ne.printStackTrace();
        }
    }
  
	/*
	 * Create the users and group of users for each publications
	 */
	private static void createUsers(DirContext pubRoot, DirContext people, Connection conn) {
		if (cat.isInfoEnabled()) cat.info("***************");
		System.out.println("Creating users");
		Statement stmt = null;
		Statement publicationStatement = null;
		PreparedStatement updateStmt = null;
		String pSql = "select * from Publication";
		try {
	        // Specify the person objectclass
	        Attributes attrs = new BasicAttributes(true); // Case ignore
	        Attribute objclass = new BasicAttribute("objectclass");

	        objclass.add("top");
	        objclass.add("organizationalPerson");
	        if (server.equalsIgnoreCase("activedirectory")) {
	            objclass.add("user");
	        } else {	        
	            objclass.add("inetOrgPerson");
	        }
	        attrs.put(objclass);
	        
	        // Specify organizational unit attributes
	        Attributes publicationAttributes = new BasicAttributes(true);
	        Attribute pubObj = new BasicAttribute("objectclass");
	        pubObj.add("top");
	        pubObj.add("organizationalUnit");
	        
	        publicationAttributes.put(pubObj);			
	       	try {
	       		publicationStatement = conn.createStatement();
	           ResultSet pubRes = publicationStatement.executeQuery(pSql);

			while (pubRes.next()) {
				// Group attributes are built fresh for each publication; for the activedirectory
				// type the group also gets "Users_<publicationName>" as its user attribute.
				Attributes userGroupAttributes = new BasicAttributes(true);
				Attribute userGroupObj = new BasicAttribute("objectclass");
				userGroupObj.add("top");
	        	userGroupObj.add(mGroup);
	        	userGroupAttributes.put("cn", "Users");
	        	if (server.equalsIgnoreCase("activedirectory")) userGroupAttributes.put(mUserAttribute, new StringBuffer().append("Users_").append(pubRes.getString("publicationName")).toString());
	        	userGroupAttributes.put(userGroupObj);
	        	Attribute member = new BasicAttribute(mMember);

	            DirContext publication = null;
	            // Create the publication
	            publicationAttributes.put("ou", pubRes.getString("referenceID"));
	            try {
	            	System.out.println("Creating publication: ou=" + pubRes.getString("referenceID"));
	            	publication = pubRoot.createSubcontext("ou=" + pubRes.getString("referenceID"), publicationAttributes);
	            } catch (NameAlreadyBoundException e) {
	            	publication = (DirContext)pubRoot.lookup("ou=" + pubRes.getString("referenceID"));
	            } catch (NamingException ne) {
	            	ne.printStackTrace();
	            	continue;
	            }
	            // The outer joins keep persons without an email row or a password row. Those
	            // columns then come back null.
	            String person = new StringBuffer()
	            			.append("select DISTINCT EmailArchive.address, Person.surName, Person.firstname, ")
	            			.append("person.middleName, Person.phoneWorkDirect, Person.phoneMobile, ")
	            			.append("Person.phonePrivat, Person.postPlace, Person.address, Person.postNumber, ")
	            			.append("Person.postNumber, Person.description, Person.occupation, Person.userName, ")
	            			.append("Person.referenceID, Password.password from Person ")
	            			.append("left outer join EmailArchive on Person.mailID=EmailArchive.mailID ")
	            			.append("left outer join Password on Person.userName=Password.userName, ")
	            			.append("ReferenceEntity where ")
	            			.append("Person.referenceID=ReferenceEntity.referenceID and ")
	            			.append("ReferenceEntity.codeID in (select codeID from EntityType where codeText='Person') and ")
	            			.append("ReferenceEntity.referenceID in (select referenceID from EntityCatalog ")
	            			.append("where catID in (select catID from Catalog where referenceID=")
	            			.append(pubRes.getString("referenceID"))
	            			.append("))").toString();
	            stmt = conn.createStatement();
	            ResultSet rs = stmt.executeQuery(person);
	            // Stores the composed person entry name on the person's ReferenceEntity row.
	            String update = "update ReferenceEntity set url=? where referenceID=?";
	            updateStmt = conn.prepareStatement(update);
	            int numberOfMembers = 0;
	            DirContext users = null;
	            while (rs.next()) {
	               // A fixed placeholder is used when the surname is null.
	               if (rs.getString("surName") != null) {
	            	   attrs.put("sn", rs.getString("surName"));
	               } else {
	            	   attrs.put("sn", "surname");
	               }

	               String firstName = null;
	               // givenName joins first and middle names with a space: "Ann" and "Lee" give
	               // "Ann Lee", only "Lee" gives "Lee", and with neither it is not set.
	               if (rs.getString("firstName") != null) firstName = rs.getString("firstName");
	               if (rs.getString("middleName") != null) firstName = (firstName == null) ? rs.getString("middleName") : new StringBuffer().append(firstName).append(" ").append(rs.getString("middleName")).toString();
	               if (firstName != null) attrs.put("givenName", firstName);
	               if (rs.getString("phoneWorkDirect") != null) attrs.put("telephoneNumber", rs.getString("phoneWorkDirect"));
	               if (rs.getString("phoneMobile") != null) attrs.put("mobile", rs.getString("phoneMobile"));
	               if (rs.getString("phonePrivat") != null) attrs.put("homePhone", rs.getString("phonePrivat"));
	               if (rs.getString("postPlace") != null) attrs.put("l", rs.getString("postPlace"));
	               if (rs.getString(9) != null) attrs.put("postalAddress", rs.getString(9));
	               if (rs.getString("postNumber") != null) attrs.put("postalCode", rs.getString("postNumber"));
	               if (rs.getString("description") != null) attrs.put("description", rs.getString("description"));
	               if (rs.getString("occupation") != null) attrs.put("title", rs.getString("occupation"));
	               if (rs.getString(1) != null) attrs.put("mail", rs.getString(1));

	               String personCN = "";
	               String displayName = "";
	               String password = rs.getString("password");
	               // The suffix is appended only to a non-null password.
	               if (addPasswordSuffix && password != null) password += passwordSuffix;
	               String adPassword = "";
	            	// With a user name, the cn and login are the user name and a password is set
	            	// when one exists. For the activedirectory type the password is wrapped in
	            	// double quotes and encoded as UTF-16LE bytes; for other types it is stored as
	            	// plain text.
	            	if (rs.getString("userName") != null && rs.getString("userName").length() > 0) {
	            		adPassword = new StringBuffer().append("\"").append(password).append("\"").toString();
	            		if (cat.isInfoEnabled()) cat.info("New user: " + mUserAttribute + ": " + rs.getString("userName"));
	            		attrs.put(mUserAttribute, rs.getString("userName"));
	            		displayName = rs.getString("userName");
	                    if (password != null && server.toLowerCase().equals("activedirectory")) {
	                    	try {
	                    		byte[] bytes = adPassword.getBytes("UTF-16LE");
	                    		attrs.put(mPasswordAttribute, bytes);
	                    	} catch (UnsupportedEncodingException uoe) {
	                    		uoe.printStackTrace();
	                    	}
	                    } else if (password != null) {
	                    	attrs.put(mPasswordAttribute, password);
	                    }
	                    personCN = rs.getString("userName");
	            	} else {
	            		// Without a user name the cn is "author_<referenceID>", e.g. "author_12",
	            		// and no password is set.
	            		personCN = new StringBuffer().append("author_").append(rs.getBigDecimal("referenceID")).toString();
	                    displayName = personCN;
	                    if (server.equalsIgnoreCase("activedirectory")) attrs.put(mUserAttribute, personCN);
	            	}
	            	if (server.equalsIgnoreCase("activedirectory")) attrs.put("displayName", displayName);
	            	attrs.put("cn", personCN);
	                String current = people.getNameInNamespace();
	                // The member name is added before the entry is created, and the duplicate
	                // branch below swaps it for the renamed one.
	                member.add(publication.composeName("cn=" + personCN, current));

	            	// This test uses the raw database password, not the suffixed one. Removing
	            	// userAccountControl in the else branch stops the value from a previous person
	            	// carrying over.
	            	if (rs.getString("password") != null && !rs.getString("password").equals("") && server.equalsIgnoreCase("activedirectory")) {
	            		attrs.put("userAccountControl", "66048");
	            		if (cat.isInfoEnabled()) cat.info("UserAccountcontrol is set for " + displayName);
	            		if (cat.isInfoEnabled()) cat.info("Password is set for " + displayName);
	            	} else {
	            		attrs.remove("userAccountControl");
	            	}
	            		
			        // On a duplicate cn the person is created again once under a generated name,
			        // and the url is updated to that name. If the second attempt fails, it is only
			        // logged, and the renamed member name stays in the group list.
			        try {
			            people.createSubcontext("cn=" + personCN, attrs);
			            updateStmt.setString(1, publication.composeName("cn=" + personCN, current));
			            updateStmt.setBigDecimal(2, rs.getBigDecimal("referenceID"));
			            updateStmt.executeUpdate();
			        } catch (NameAlreadyBoundException e) {
		                System.out.println("User '" + displayName + "' already exists.");
		                attrs.remove(mUserAttribute);
		                attrs.remove("cn");
			            member.remove(publication.composeName("cn=" + personCN, current));
	
			            String newUserName = getUniqueUserName(displayName);
			            personCN = newUserName;
	
			            member.add(publication.composeName("cn=" + personCN, current));
	                    attrs.put(mUserAttribute, newUserName);
	                    attrs.put("cn", personCN);
			            try {
			            	people.createSubcontext("cn=" + personCN, attrs);
			            	updateStmt.setString(1, publication.composeName("cn=" + personCN, current));
			            	updateStmt.setBigDecimal(2, rs.getBigDecimal("referenceID"));
			            	updateStmt.executeUpdate();
			            } catch (NamingException ne2) {
			            	if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ne2);
			            	if (cat.isDebugEnabled()) cat.debug("Exception details: ", ne2);
			            }
			        } catch (NamingException ne) {
		                if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ne);
		                if (cat.isDebugEnabled()) cat.debug("Exception details: ", ne);
			        }
	            	// The connection is committed after every person, so the url updates made so
	            	// far persist even if a later row fails.
	            	conn.commit();
	            	// cn, sn, objectclass, displayName and userAccountControl are not removed
	            	// here; the next row overwrites or handles them.
	            	attrs.remove(mUserAttribute);
	                attrs.remove(mPasswordAttribute);
	                attrs.remove("givenName");
	                attrs.remove("telephoneNumber");
	                attrs.remove("mobile");
	                attrs.remove("homePhone");
	                attrs.remove("l");
	                attrs.remove("postalAddress");
	                attrs.remove("postalCode");
	                attrs.remove("description");
	                attrs.remove("title");
	                attrs.remove("mail");

	                numberOfMembers++;
	                // Members are written every 100 persons: the first flush creates the Users
	                // group, or adds to one that already exists, and later flushes add values.
	                // Clearing member afterwards means each flush adds only new names. With 250
	                // persons, flushes happen at 100 and 200, and the remaining 50 are written
	                // after the loop.
	                if ((numberOfMembers % 100) == 0) {
	                	if (cat.isInfoEnabled()) cat.info("member: " + member);
	                	userGroupAttributes.put(member);
	                	try {
	                		if (cat.isInfoEnabled()) cat.info("added members to: " + publication.getNameInNamespace());
	                		if (users == null) {
	                			try {
	                				users = publication.createSubcontext("cn=Users", userGroupAttributes);
	                			} catch (NameAlreadyBoundException nabe) {
	                				users = (DirContext)publication.lookup("cn=Users");
	                				// Naming attributes are removed so that ADD_ATTRIBUTE on the
	                				// existing group adds only member values.
	                				removeGroupNaming(userGroupAttributes);
	                				users.modifyAttributes("", DirContext.ADD_ATTRIBUTE, userGroupAttributes);
	                			}
	                			// After the first create, the naming attributes are dropped so
	                			// later ADD_ATTRIBUTE calls carry only members.
	                			removeGroupNaming(userGroupAttributes);
	                		} else {
	                			if (cat.isInfoEnabled()) cat.info("userGroupAttributes: " + userGroupAttributes);
	                			users.modifyAttributes("", DirContext.ADD_ATTRIBUTE, userGroupAttributes);
	                		}
	                		if (cat.isInfoEnabled()) cat.info("added members to: " + publication.getNameInNamespace());
	                	} catch (NamingException e) {
		                   if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + e);
		                   if (cat.isDebugEnabled()) cat.debug("Exception details: ", e);
	                	}
	                	member.clear();
	                }
	            }

	            // Final flush: if no batch has run yet, the group is created or extended with
	            // whatever was collected, even nothing. Otherwise members are added only if some
	            // remain; with exactly 200 persons, member is empty here and nothing is written.
	            try {
	            	userGroupAttributes.put(member);
	            	if (users == null) {
	            		try {
	            			users = publication.createSubcontext("cn=Users", userGroupAttributes);
	            		} catch (NameAlreadyBoundException nabe) {
	            			users = (DirContext)publication.lookup("cn=Users");
	            			removeGroupNaming(userGroupAttributes);
	            			users.modifyAttributes("", DirContext.ADD_ATTRIBUTE, userGroupAttributes);
	            		}
	            	} else if (member.size() > 0) {
	            		users.modifyAttributes("", DirContext.ADD_ATTRIBUTE, userGroupAttributes);
	            	}
            		if (cat.isInfoEnabled()) cat.info("added members to: " + publication.getNameInNamespace());
	            } catch (NamingException e) {
	               if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + e);
	               if (cat.isDebugEnabled()) cat.debug("Exception details: ", e);
	            }
				// Per-publication statements are closed here and again in the finally block.
				stmt.close();
				updateStmt.close();
			}
	       	} finally {
	       		if (stmt != null) stmt.close();
	       		if (publicationStatement != null) publicationStatement.close();
	       		if (updateStmt != null) updateStmt.close();
	       	}
		} catch (SQLException e) {
			e.printStackTrace();
	    } catch (NamingException ne) {
				ne.printStackTrace();
	    }
		if (cat.isInfoEnabled()) cat.info("***************");
	}
	
	/**
	 * Drops the user attribute, cn and objectclass from the Users group attributes, leaving the
	 * member values, so an ADD_ATTRIBUTE on the existing group adds members only.
	 */
	private static void removeGroupNaming(Attributes pAttributes) {
		pAttributes.remove(mUserAttribute);
		pAttributes.remove("cn");
		pAttributes.remove("objectclass");
	}

	  /**
	   * Maps each display name to the last generated replacement for it; a later duplicate of the
	   * same name overwrites its entry.
	   */
	  static Map userNames = new HashMap();
	  /**
	   * Increments the shared counter nodeId, which starts at 1000, and appends it to the name:
	   * "jdoe" gives "jdoe1001", and a following call with "smith" gives "smith1002". The counter
	   * is shared by all names.
	   */
	  public static String getUniqueUserName(String s) {
		  nodeId++;
		  userNames.put(s, new StringBuffer().append(s).append(nodeId).toString());
		  return new StringBuffer().append(s).append(nodeId).toString();
	  }

	  /**
	   * Writes the rename map to standard output and also to the log when info is enabled.
	   */
	  private static void printUsernameMappings() {
          System.out.println("********************");
		  System.out.println("userNames: " + userNames);
          System.out.println("********************");
		  if (cat.isInfoEnabled()) {
	          cat.info("********************");
			  cat.info("userNames: " + userNames);
	          cat.info("********************");
		  }
	  }
}
