package neo.xredsys.content.search.db.article;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import neo.util.StringUtil;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.QueryBuilder;
import neo.xredsys.content.search.db.QueryChain;
import neo.xredsys.content.search.db.TableInfo;

import org.apache.log4j.Category;

/**
 * Creates a query for searching in the REFERENCE table on the profile specific
 * search parameters; ID and type.
 */
public class ProfileBuilder implements QueryBuilder {

	/**
	 * Static initializers run in source order, so profileBuilderClass is still null here;
	 * loadClass runs once and its result is cached in the field.
	 */
	private static Category LOGGER=Category.getInstance(
		(ProfileBuilder.profileBuilderClass == null 
		? (ProfileBuilder.profileBuilderClass=loadClass("neo.xredsys.content.search.db.article.ProfileBuilder")) 
		: ProfileBuilder.profileBuilderClass));

	static Class profileBuilderClass;

	/**
	 * Creates the query for searching profiles on profile specific search parameters.
	 * When a profile id is given, the articles referencing that id are searched.
	 * Otherwise the articles referencing profiles of the given reference type are searched,
	 * optionally limited to users whose last login lies within the given date range.
	 * @param searchParam a <code>Expression</code> object.
	 * @param query a <code>java.util.List</code>.
	 * @param queryParam a <code>java.util.List</code>.
	 * @param tables a <code>java.util.List</code>.
	 * @param chain a <code>QueryChain</code> object.
	 */
	public void buildQuery(
		Expression searchParam,
		List query,
		List queryParam,
		List tables,
		QueryChain chain) {

		String sql;
		// Nothing is added unless a type or an id is given. The chain is still called below either
		// way.
		if (searchParam.getParameter("profilereferencetype") != null
			|| searchParam.getParameter("profileid") != null) {
			// Add table and join clause
			TableInfo info =
					new TableInfo("Reference", "articleID", "Reference.referenceId");
			// The Reference join is added before the branch is chosen, so it stays even when the
			// type lookup below fails.
			tables.add(info);
			String referencetype = (String) searchParam.getParameter("profilereferencetype");
			String profileid = (String) searchParam.getParameter("profileid");
			// Extra search params
			Date fromDate = (Date) searchParam.getParameter("profileloginfromdate");
			Date toDate = (Date) searchParam.getParameter("profilelogintodate");

			// A non-empty id takes precedence, and the reference type and login date range are
			// then ignored.
			if (!StringUtil.isEmpty(profileid)) {
				// Search in all articles for this id.
				if (LOGGER.isInfoEnabled())
					LOGGER.info("Adds referenceid="
						+ profileid);

				sql = "Reference.referenceId=?";
				query.add(sql);

				// The id must be numeric. Otherwise NumberFormatException is thrown here and is
				// not caught.
				queryParam.add(new BigDecimal(profileid));
			} else {

				if (LOGGER.isInfoEnabled())
					LOGGER.info("Adds reference of type="
						+ referencetype);
				ArticleManager am = ArticleManager.getArticleManager();
				try {
					int referencetypeId = am.getReferenceType(referencetype);

					sql = "Reference.codeID=?";
					query.add(sql);

					queryParam.add(BigDecimal.valueOf(referencetypeId));

					// Add extra search params. Search in all articles for this type from a user that has been logged in within the specified date range.
					if (fromDate != null || toDate != null) {
						// Add user table and join clause
						TableInfo userinfo = new TableInfo("UserInfo");
						// UserInfo is joined to Reference by referenceId. Either date bound alone
						// is enough, and both bounds are inclusive.
						sql = "Reference.referenceId=UserInfo.referenceId";
						query.add(sql);
						tables.add(userinfo);

						if (fromDate != null) {
							sql = "UserInfo.lastLogin>=?";
							query.add(sql);
							queryParam.add(new Timestamp(fromDate.getTime()));
						}
						if (toDate != null) {
							sql = "UserInfo.lastLogin<=?";
							query.add(sql);
							queryParam.add(new Timestamp(toDate.getTime()));
						}
					}

				} catch (SQLException e) {
					// On lookup failure a condition that matches no rows is added, so the search
					// returns nothing for this type. The chain still runs.
					query.add("1=0");
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Could not load reference of type="
							+ referencetype
							+ " "
							+ e);
						if (LOGGER.isDebugEnabled())
							LOGGER.debug("StackTrace:", e);
					}

				}
			}
		}
		chain.buildQuery(searchParam, query, queryParam, tables);

	}

	/**
	 * Wraps the checked ClassNotFoundException in an Error so the call can sit in a static field
	 * initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
