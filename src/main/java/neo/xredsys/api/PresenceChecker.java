package neo.xredsys.api;

/**
 * Interface to check whether a publication contains a section
 */
public interface PresenceChecker {
    /**
     * checks whether the publication contains the given section
     * @return true if the section is present for this publication
     */
    boolean isSectionPresent(int pPublicationId, int pSectionId);

    /**
     * checks whether the publication contains the given section
     * @return true if the section is present for this publication
     */
    boolean isSectionPresent(int pPublicationId, String pSource, String pSourceId);

    /**
     * checks whether the publication contains the given section
     * @return true if the section is present for this publication
     */
    boolean isSectionPresent(int pPublicationId, String pSectionUniqeName);
}
