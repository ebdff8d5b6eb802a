/*
 * Holds the filter settings for a query of recent articles in one publication: section ids, a date
 * range, a maximum count, type exclusions and inclusions, live and home-section flags, ordering,
 * and an expression and field. Setting the publication id loads that publication's article type
 * ids through the object loader. The include setter stores the complement of the requested types,
 * and the include and exclude getters derive their results from the full type list, the explicit
 * exclusions and that complement. isCoveredBySectionRule builds and caches a set of section ids on
 * its first call, optionally widened with all descendant sections, and tests an article's sections
 * against it.
 */
package neo.xredsys.api;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LatestArticlesQuery {

	/**
	 * Stays -1 when the no-argument constructor is used and no publication is set.
	 */
	private int mPublicationId = -1;
	/**
	 * Sorted copy of the ids given to setSectionIds, or null when null or an empty array was
	 * given.
	 */
	private int[] mSectionIds;
	private Timestamp mFromDate;
	private Timestamp mToDate;
	private int mMaxCount;
	private boolean mHomeSectionOnly;
	/**
	 * Holds Integer type ids only, since setExcludeArticleTypes converts names to ids before
	 * storing.
	 */
	private Set mExcludeArticleTypes;
	/**
	 * Complement of the requested include set: every type id of the publication that the caller
	 * did not ask to include. An empty list means no include restriction.
	 */
	private List mInverseIncludeArticleTypes;
	private boolean mLiveOnly;
	private boolean mIncludeSubSections = false;
	private String mOrderBy;
	private boolean mDescending = true;
	private String mExpression = null;
	private String mField = null;
	/**
	 * Integer ids of every article type of the publication, reloaded whenever the publication id
	 * is set; null after the no-argument constructor.
	 */
	private List mAllTypes;

	/**
	 * Cache of accepted section ids, built on the first isCoveredBySectionRule call. The section
	 * and sub-section setters do not clear it, so it reflects the values at that first call.
	 */
	Set mResolvedSections;

	public LatestArticlesQuery() {
		super();
	}


	/** 
	*  Creates a new article query object for the specified
	* publication id
	*/
	public LatestArticlesQuery(int pPublicationId) {
		mPublicationId = pPublicationId;
		// Fetches the publication's article type ids at construction time through the object
		// loader.
		mAllTypes = getAllArticleTypes();
	}

	/**
	*  Copy constructor
	*/
	public LatestArticlesQuery(LatestArticlesQuery pQuery) {
		
		if (pQuery == null) {
			throw new IllegalArgumentException("LatestArticleQuery == null");
		}
		
		mPublicationId = pQuery.mPublicationId;
		// The type list and resolved section cache are shared with the source, while dates,
		// section ids and the type collections are copied, so later changes to the source's sets
		// do not reach this copy.
		mAllTypes = pQuery.mAllTypes;
		mSectionIds = pQuery.getSectionIds();

		if (pQuery.mFromDate != null) {
			mFromDate = new Timestamp(pQuery.mFromDate.getTime());
		}
		
		if (pQuery.mToDate != null) {
			mToDate = new Timestamp(pQuery.mToDate.getTime());
		}

		mMaxCount = pQuery.mMaxCount;
		mHomeSectionOnly = pQuery.mHomeSectionOnly;
		
		if (pQuery.mExcludeArticleTypes != null) {
			mExcludeArticleTypes = new java.util.HashSet();
			mExcludeArticleTypes.addAll(pQuery.mExcludeArticleTypes);
		}

		if (pQuery.mInverseIncludeArticleTypes != null) {
			mInverseIncludeArticleTypes = new java.util.ArrayList();
			mInverseIncludeArticleTypes.addAll(pQuery.mInverseIncludeArticleTypes);
		}

		mLiveOnly = pQuery.mLiveOnly;
		mIncludeSubSections = pQuery.mIncludeSubSections;
		mOrderBy = pQuery.mOrderBy;
		mDescending = pQuery.mDescending;
		mExpression = pQuery.mExpression;
		mField = pQuery.mField;
		mResolvedSections = pQuery.mResolvedSections;
	}


	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("publicationId:      ");
		buffer.append(mPublicationId);
		buffer.append("\nsectionIds:         ");
		if (mSectionIds != null) {
			for (int i = 0; i < mSectionIds.length; ++i) {
				buffer.append(mSectionIds[i]);
				if (i < mSectionIds.length - 1) {
					buffer.append(", ");
				}
			}
		}
		buffer.append("\nfromDate:           ");
		buffer.append(mFromDate);
		buffer.append("\ntoDate:             ");
		buffer.append(mToDate);
		buffer.append("\nmax:                ");
		buffer.append(mMaxCount);
		buffer.append("\nhomeSection:        ");
		buffer.append(mHomeSectionOnly);
		buffer.append("\nexclude:            ");
		if (mExcludeArticleTypes != null) {
			Iterator it = mExcludeArticleTypes.iterator();
			int size = mExcludeArticleTypes.size();
			// The counter runs alongside the iterator so a separator follows each element but the
			// last; two elements give "a, b".
			for (int i = 0; it.hasNext();) {
				buffer.append(it.next());
				if (i++ < size - 1) {
					buffer.append(", ");
				}
			}
		}
		buffer.append("\ninclude:            ");
		if (mInverseIncludeArticleTypes != null) {
			Iterator it = mInverseIncludeArticleTypes.iterator();
			int size = mInverseIncludeArticleTypes.size();
			for (int i = 0; it.hasNext();) {
				buffer.append(it.next());
				if (i++ < size - 1) {
					buffer.append(", ");
				}
			}
		}
		buffer.append("\nonlyLive:           ");
		buffer.append(mLiveOnly);
		buffer.append("\nincludeSubSections: ");
		buffer.append(mIncludeSubSections);
		buffer.append("\norderBy:            ");
		buffer.append(mOrderBy);
		buffer.append("\ndescending:         ");
		buffer.append(mDescending);
		buffer.append("\nexpression:         ");
		buffer.append(mExpression);
		buffer.append("\nfield:              ");
		buffer.append(mField);
		return buffer.toString();
	}

	/**
	 * Null-tolerant equality: two nulls are equal, and a null left side never equals a non-null
	 * right side.
	 */
	private boolean equals(Object pLeft, Object pRight) {
		return (pLeft == null && pRight == null) || (pLeft != null && pLeft.equals(pRight));
	}

	public boolean equals(Object pOther) {

		if (pOther == this) {
			return true;
		}

		if (!(pOther instanceof LatestArticlesQuery)) {
			return false;
		}

		LatestArticlesQuery other = (LatestArticlesQuery)pOther;

		// Dates and the include list are not compared directly; exclusions go through
		// getExcludeArticleTypes, which merges explicit exclusions with the include complement, so
		// queries reaching the same effective exclusion set compare equal.
		return (mPublicationId == other.mPublicationId) &&
			   (getMax() == other.getMax()) &&
			   (getHomeSectionOnly() == other.getHomeSectionOnly()) &&
			   (getOnlyLive() == other.getOnlyLive()) &&
			   (getIncludeSubSections() == other.getIncludeSubSections()) &&
			   (getDescending() == other.getDescending()) &&
			   (java.util.Arrays.equals(mSectionIds, other.mSectionIds)) &&
			   equals(getOrderBy(), other.getOrderBy()) &&
			   equals(getExpression(), other.getExpression()) &&
			   equals(getField(), other.getField()) &&
			   equals(getExcludeArticleTypes(), other.getExcludeArticleTypes());
	}

	public int hashCode() {
		// Folds each sorted section id in with the multiplier 31; with no section ids the seed is
		// multiplied once. For publication 2 and sections {4, 9}: 31*2+4 = 66, then 31*66+9 =
		// 2055.
		int result = mPublicationId;
		if (mSectionIds != null) {
			for (int i = 0; i < mSectionIds.length; ++i) {
				result = 31 * result + mSectionIds[i];
			}
		}
		else {
			result *= 31;
		}

		result = 31 * result + (mHomeSectionOnly ? 1 : 0);
		// Uses the derived include list, which starts from the publication's type list; after the
		// no-argument constructor that list starts empty.
		result = 31 * result + getIncludeArticleTypes().hashCode();
		result = 31 * result + (mLiveOnly ? 1 : 0);
		result = 31 * result + (mIncludeSubSections ? 1 : 0);
		result = 31 * result + (mOrderBy != null ? mOrderBy.hashCode() : 0);
		result = 31 * result + (mDescending ? 1 : 0);
		result = 31 * result + (mExpression != null ? mExpression.hashCode() : 0);
		result = 31 * result + (mField != null ? mField.hashCode() : 0);

		return result;
	}

	public void setPublicationID(int pPublicationId) {
		setPublicationId(pPublicationId);
	}

	public void setPublicationId(int pPublicationId) {
		mPublicationId = pPublicationId;
		// Existing exclusions and include complement are kept as they are and are not recomputed
		// for the new publication.
		mAllTypes = getAllArticleTypes();
	}

	public int getPublicationID() {
		return getPublicationId();
	}

	public int getPublicationId() {
		return mPublicationId;
	}

	public void setSectionID(int[] pSectionIds) {
		setSectionIds(pSectionIds);
	}

	public void setSectionIds(int[] sectionIds) {
		// Copies the caller's array and treats an empty array like null, so later changes to the
		// caller's array do not affect the query.
		mSectionIds = (sectionIds != null && sectionIds.length > 0)
			? sectionIds.clone()
			: null;

		if (mSectionIds != null) {
			// Sorting makes the stored order independent of the caller's: {9, 4} and {4, 9} give
			// equal queries and equal hash codes.
			java.util.Arrays.sort(mSectionIds);
		}
	}

	public int[] getSectionID() {
		// Returns the stored array itself, whereas getSectionIds returns a copy.
		return mSectionIds;
	}

	public int[] getSectionIds() {
		return mSectionIds != null ? mSectionIds.clone() : null;
	}

	public Timestamp getFromDate() {
		return mFromDate;
	}

	public void setFromDate(Timestamp pFromDate) {
		mFromDate = pFromDate;
	}

	public Timestamp getToDate() {
		return mToDate;
	}

	public void setToDate(Timestamp pToDate) {
		mToDate = pToDate;
	}

	public int getMax() {
		return mMaxCount;
	}

	public void setMax(int pMaxCount) {
		mMaxCount = pMaxCount;
	}

	public void setHomeSectionOnly(boolean pHomeSectionOnly) {
		mHomeSectionOnly = pHomeSectionOnly;
	}

	public boolean getHomeSectionOnly() {
		return mHomeSectionOnly;
	}

	private ObjectLoader getObjectLoader() {
		return IOAPI.getAPI().getObjectLoader();
	}

	Type[] getTypesForPublication() {
		Publication publication = getObjectLoader().getPublicationById(mPublicationId);
		// Looks the publication up by id and asks the type manager for its article types; the type
		// list and both type setters go through here.
		return new IOTypeManager().getTypes(publication, Type.ArticleType);
	}

	/**
	*	Article types to be excluded from the result.
	*
	*	The collection must contain instances of java.lang.Integer
	*	or java.lang.String. Instances of java.lang.Integer are treated
	*	as type id, instances of java.lang.String are treated as type name.
	*
	*	null is equivalent to the empty set.
	*
	*/
	public void setExcludeArticleTypes(Collection pExclude) {

		java.util.List values = new java.util.ArrayList();

		if (pExclude != null) {
			Type[] types = getTypesForPublication();

			for (Iterator it = pExclude.iterator(); it.hasNext();) {
				Object value = it.next();
				// Integer values are taken as ids without checking that they belong to the
				// publication.
				if (value instanceof Integer) {
					values.add(value);
				}
				else if (value instanceof String) {
					// A name is matched against every type, so an unknown name adds nothing and a
					// name shared by several types adds each of their ids.
					for (int i = 0; i < types.length; ++i) {
						if (types[i].getName().equals(value)) {
							values.add(new Integer(types[i].getId()));
						}
					}
				}
			}
		}

		// The set drops duplicates; null or empty input leaves an empty set, not null.
		mExcludeArticleTypes = new java.util.HashSet(values);
	}

	/**
	*	Article types to be included in the result.
	*
	*	The collection must contain instances of java.lang.Integer
	*	or java.lang.String. Instances of java.lang.Integer are treated
	*	as type id, instances of java.lang.String are treated as type name.
	*
	*	null is equivalent to the empty set.
	*
	*/
	public void setIncludeArticleTypes(Collection pInclude) {
		// Stores the inverse: starting from all type ids of the publication, each requested type
		// is removed. With types {1, 2, 3} and include {2}, the stored list becomes {1, 3}; null
		// or empty input leaves an empty list.
		ArrayList values = new ArrayList();

		if (pInclude != null && pInclude.size() > 0) {
			Type[] types = getTypesForPublication();

			for (int i = 0; i < types.length; ++i) {
				values.add(new Integer(types[i].getId()));
			}

			for (Iterator it = pInclude.iterator(); it.hasNext();) {
				Object value = it.next();
				if (value instanceof Integer) {
					// The argument is an Object, so this removes by value, not by index.
					values.remove(value);
				}
				else if (value instanceof String) {
					for (int i = 0; i < types.length; ++i) {
						if (types[i].getName().equals(value)) {
							values.remove(new Integer(types[i].getId()));
						}
					}
				}
			}
		}

		mInverseIncludeArticleTypes = values;
	}

	public Collection getExcludeArticleTypes() {
		Set excluded;

		// With an active include set, the result is the union of the exclusions and the include
		// complement: types {1, 2, 3}, exclude {1} and include {1, 2} give complement {3} and
		// result {1, 3}.
		if (mInverseIncludeArticleTypes != null && mInverseIncludeArticleTypes.size() > 0) {
			excluded = new java.util.HashSet();
			if (mExcludeArticleTypes != null) {
				excluded.addAll(mExcludeArticleTypes);
			}
			excluded.addAll(mInverseIncludeArticleTypes);
		}
		else {
			// Otherwise the stored set is wrapped directly, so the returned view follows it until
			// the set is replaced.
			excluded = mExcludeArticleTypes == null ? Collections.EMPTY_SET : mExcludeArticleTypes;
		}

		return Collections.unmodifiableSet(excluded);
	}

	public Collection getIncludeArticleTypes() {
		// Starts from every type id and removes both the include complement and the exclusions:
		// types {1, 2, 3}, include {1, 2} and exclude {1} give {2}.
		List included = mAllTypes == null ? new ArrayList() : new ArrayList(mAllTypes);

		if (mInverseIncludeArticleTypes != null) {
			included.removeAll(mInverseIncludeArticleTypes);
		}
		if (mExcludeArticleTypes != null) {
			included.removeAll(mExcludeArticleTypes);
		}

		return Collections.unmodifiableList(included);
	}

	private List getAllArticleTypes() {
		List allTypes = new ArrayList();
		Type[] types = getTypesForPublication();

		for (int i = 0; i < types.length; ++i) {
			Type type = types[i];
			allTypes.add(new Integer(type.getId()));
		}

		return allTypes;
	}

	/**
	*	Only include articles that are marked as live.
	*/
	public boolean getOnlyLive() {
		return mLiveOnly;
	}

	public void setOnlyLive(boolean pOnlyLive) {
		mLiveOnly = pOnlyLive;
	}

	public boolean getIncludeSubSections() {
		return mIncludeSubSections;
	}

	public void setIncludeSubSections(boolean pIncludeSubSections) {
		mIncludeSubSections = pIncludeSubSections;
	}

	public void setOrderBy(String pOrderBy) {
		mOrderBy = pOrderBy;
	}

	public String getOrderBy() {
		return mOrderBy;
	}

	public void setDescending(boolean pDescending) {
		mDescending = pDescending;
	}

	public boolean getDescending() {
		return mDescending;
	}

	public void setExpression(String pExpresseion) {
		mExpression = pExpresseion;
	}

	public String getExpression() {
		return mExpression;
	}

	public void setField(String pField) {
		mField = pField;
	}

	public String getField() {
		return mField;
	}

	/**
	 * Loads the root section by id and adds the ids of all its descendants, but not of the root
	 * itself, to the given set.
	 */
	private void resolveSections(int pRootId, Set pSectionsIds) {
		ObjectLoader ol = getObjectLoader();
		Section s = ol.getSection(pRootId);
		resolveSections(s, pSectionsIds);
	}

	private void resolveSections(Section pRoot, Set pSectionsIds) {
		Section[] sections = pRoot.getSubSections();
		for (int i = 0; i < sections.length; ++i) {
			pSectionsIds.add(new Integer(sections[i].getId()));
			// Depth-first: each subsection's id is added before its own children are visited.
			resolveSections(sections[i], pSectionsIds);
		}
	}

	public boolean isCoveredBySectionRule(Article pArticle) {
		// mSectionIds must be non-null when the cache is first built, as it is read without a
		// check.
		if (mResolvedSections == null) {
			mResolvedSections = new java.util.HashSet();
			for (int i = 0; i < mSectionIds.length; ++i) {
				mResolvedSections.add(new Integer(mSectionIds[i]));
				if (mIncludeSubSections) {
					resolveSections(mSectionIds[i], mResolvedSections);
				}
			}
		}

		// Matches if any section returned by getSections(true) for the article is in the resolved
		// set; no match, or no sections, gives false.
		Section[] sections = pArticle.getSections(true);
		for (int i = 0; i < sections.length; ++i) {
			Integer id = new Integer(sections[i].getId());
			if (mResolvedSections.contains(id)) {
				return true;
			}
		}
		
		return false;
	}

}
