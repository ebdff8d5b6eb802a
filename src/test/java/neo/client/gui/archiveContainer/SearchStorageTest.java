/*
 * Checks that the saved-search combo of SearchStorage opens no other search when the selected
 * entry is saved again or deleted. A Storable counts opens through setSearchSpec, and each test
 * zeroes the count after setup so only the step under test is measured. Class setup runs headless
 * and points user.home at a temporary directory, so saved searches are written there.
 */
package neo.client.gui.archiveContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.util.Calendar;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.util.SearchResult;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchStorageTest {

    @BeforeClass
    public static void headless() throws Exception {
        // Headless mode lets the Swing combo be built without a display.
        System.setProperty("java.awt.headless", "true");
        // The saved searches are written under ~/.drasatia.
        System.setProperty("user.home", Files.createTempDirectory("neo-client-home").toString());
    }

    /** Counts the searches the combo opens. */
    static class Storable implements SearchStorable {
        /**
         * Only setSearchSpec counts; the other callbacks do nothing.
         */
        int opened;

        public void setSearchTime(Calendar time) {
        }

        public void setSearchResult(SearchResult result) {
        }

        public void setSearchSpec(IOSearch spec) {
            opened++;
        }

        public IOSearch getCurrentSearch() {
            return new IOSearch(IOObject.ARTICLE);
        }

        public int getStoreType() {
            return ARTICLESEARCH;
        }

        public void performSearch() {
        }
    }

    /**
     * An empty article search stored under the given file name; distinct names keep first and
     * second as separate entries.
     */
    private static SearchSaveBean bean(String name) {
        SearchSaveBean bean = new SearchSaveBean(new IOSearch(IOObject.ARTICLE));
        bean.setFileName(name);
        return bean;
    }

    /** Saving the selected search again, as OK in the config dialog does, keeps it selected and opens no other. */
    @Test
    public void savingTheSelectedSearchKeepsItSelected() {
        Storable storable = new Storable();
        SearchStorage storage = new SearchStorage(storable);
        SearchSaveBean first = bean("first");
        SearchSaveBean second = bean("second");
        storage.saveBean(first);
        storage.saveBean(second);
        // Selecting an entry may itself open the search, so the count is reset after it.
        storage.searchCombo.setSelectedItem(second);
        storable.opened = 0;
        storage.saveBean(second);
        assertSame(second, storage.searchCombo.getSelectedItem());
        assertEquals(0, storable.opened);
    }

    /** Deleting the selected search leaves the empty entry selected and opens no other. */
    @Test
    public void deletingTheSelectedSearchOpensNoOther() {
        Storable storable = new Storable();
        SearchStorage storage = new SearchStorage(storable);
        SearchSaveBean first = bean("first");
        SearchSaveBean second = bean("second");
        storage.saveBean(first);
        storage.saveBean(second);
        storage.searchCombo.setSelectedItem(second);
        storable.opened = 0;
        storage.deleteBean(second);
        // The combo holds an empty string entry, which is selected once the chosen search is gone.
        assertEquals("", storage.searchCombo.getSelectedItem());
        assertEquals(0, storable.opened);
    }
}
