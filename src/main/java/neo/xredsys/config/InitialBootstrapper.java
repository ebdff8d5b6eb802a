/*
 * Warms up the publications marked with the "bootstrapOnStartup" feature by issuing HTTP requests
 * for their sections and a few articles per section, then activates the alarm manager once the
 * work is over. doStartService starts daemon WorkerThreads. Each one waits up to mSecondsToWait
 * seconds, or until allowIncomingRequests wakes it, then claims publications one at a time through
 * hasBeenBootstrapped so that each publication is handled by a single thread. When the last worker
 * deregisters in workFinished, setBootstrapped(true) runs postBootstrap exactly once for that
 * transition. forceBootstrap and doStopService end the work early, through the shared flag and
 * through thread interrupts.
 */
package neo.xredsys.config;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import neo.services.schedule.AlarmManager;
import neo.util.GetUrl;
import neo.util.StringUtil;
import neo.util.tree.SectionTree;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

import org.apache.log4j.Category;

public class InitialBootstrapper {
    /** logging category */
    public static final Category LOGGER = Category.getInstance(InitialBootstrapper.class);

    /**
     * Delay before workers start fetching, in seconds. It is multiplied by 1000 for Object.wait,
     * so a value of 0 makes the worker wait until notified or interrupted.
     */
    private int mSecondsToWait = 60;
    /**
     * Per-publication time budget, in seconds. It is measured from the first section request and
     * checked only between sections, so an in-flight request is not cut short.
     */
    private int mTimeoutSeconds = 30;
    /**
     * Section tree depth used when the feature value is "true".
     */
    private int mDepth = 2;
    private int mThreadCount =  2;
    private int mFinishedThreads;

    private int mArticlesToRetrieve = 1;
    private int mArticlesToAttempt = 5;

    /**
     * Number of failed section requests a publication may accumulate. The loop breaks only once
     * the count exceeds it, so the default 5 aborts on the sixth failure.
     */
    private int mFailureThreshold = 5;


    /**
     * Volatile because worker threads poll it between publications and between sections without
     * taking the lock.
     */
    private volatile boolean mBootstrapped;

    /**
     * Set before any notifyAll in allowIncomingRequests. A worker that reaches its wait afterwards
     * sees it and skips waiting entirely.
     */
    private volatile boolean mThreadNotified;

    /**
     * Registered workers. Workers add themselves in run, not when created, and remove themselves
     * in their finally block. All access goes through the synchronized methods or a cloned
     * snapshot.
     */
    private final List mThreads = new ArrayList();
    /**
     * Publications already claimed by some worker. It is replaced with a new set on each
     * doStartService.
     */
    private Set mBootstrappedPublications;
    /**
     * Used as a query parameter name, so each request URL ends with
     * "?neo.xredsys.config.InitialBootstrapper=true".
     */
    private String mToken = InitialBootstrapper.class.getName();


    public void doStartService() {
        // Only threads that have already entered run and called workStarted are counted here.
        if (mThreads.size() > 0) {
            throw new IllegalStateException("Background threads are already running!");
        }

        mThreadNotified = false;
        mBootstrapped = false;

        // A fresh set lets a restarted service bootstrap the same publications again.
        mBootstrappedPublications = new HashSet();

        for (int i = 0; i < getThreadCount(); i++) {
            Thread thread = new WorkerThread(this);
            thread.setName("ECE InitialBootstrapper-" + (i + 1));
            // Daemon threads do not keep the JVM alive if shutdown happens mid-bootstrap.
            thread.setDaemon(true);
            thread.start();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Initialized bootstrapper threads");
        }
    }

    public void doStopService() {
        // kill off all Threads
        Iterator i = threadIterator();
        while (i.hasNext()) {
            Thread thread = (Thread) i.next();
            thread.interrupt();
        }
    }

    /**
     *  How long to sleep before starting to load the publications.
     *  Defaults to <code>60</code> seconds.
     */
    public void setSecondsToWait(int pSeconds) {
        mSecondsToWait = pSeconds;
    }


    /**
     *  How long to sleep before starting to load the publications.
     *  Defaults to <code>60</code> seconds.
     */
    public int getSecondsToWait() {
        return mSecondsToWait;
    }


    /**
     *  A bootstrapping of a publication that takes longer than this value will be aborted.
     *  Defaults to <code>30</code> seconds.
     */
    public void setTimeoutSeconds(int pSeconds) {
        mTimeoutSeconds = pSeconds;
    }


    /**
     *  A bootstrapping of a publication that takes longer than this value will be aborted.
     *  Defaults to <code>30</code> seconds.
     */
    public int getTimeoutSeconds() {
        return mTimeoutSeconds;
    }


    /**
     *  Number of threads to use for bootstrapping a server. 
     * Defaults to <code>2</code>.
     */
    public void setThreadCount(int pThreadCount) {
        mThreadCount = pThreadCount;
    }


    /**
     *  Number of threads to use for bootstrapping a server. 
     * Defaults to <code>2</code>.
     */
    public int getThreadCount() {
        return mThreadCount;
    }

    public void setArticlesToRetrieve(int pArticlesToRetrieve) {
        mArticlesToRetrieve = pArticlesToRetrieve;
    }

    public int getArticlesToRetrieve() {
        return mArticlesToRetrieve;
    }

    public void setArticlesToAttempt(int pArticlesToAttempt) {
        mArticlesToAttempt = pArticlesToAttempt;
    }

    public int getArticlesToAttempt() {
        return mArticlesToAttempt;
    }





    /**
     *  Maximum depth of sections to check the cache of.
     *  Defaults to <code>2</code>.
     */
    public void setDepth(int pDepth) {
        mDepth = pDepth;
    }


    /**
     *  Maximum depth of sections to check the cache of.
     *  Defaults to <code>2</code>.
     */
    public int getDepth() {
        return mDepth;
    }


    /**
     * How many failures to abort bootstrapping at. 
     * Defaults to 5.
     */
    public void setFailureThreshold(int pThreshold) {
        mFailureThreshold = pThreshold;
    }


    /**
     * How many failures to abort bootstrapping at.
     * Defaults to 5.
     */
    public int getFailureThreshold() {
        return mFailureThreshold;
    }


    /**
     * What string to append to the bootstrap-request.
     * Defaults to <code>neo.xredsys.config.InitialBootstrapper</code>. 
     */
    public String getToken() {
        return mToken;
    }


    /**
     * Check that we haven't already bootstrapped this publication.
     */
    public synchronized boolean hasBeenBootstrapped(Publication p) {
        if (mBootstrappedPublications.contains(p)) {
            return true;
        }
        mBootstrappedPublications.add(p);
        return false;
    }


    /**
     * All the Publications that have started bootstrapping.
     */
    public String getBootstrappedPublications() {
        // Renders the set's toString, for example "[pubA, pubB]", which includes publications that
        // were claimed but then skipped or aborted.
        return mBootstrappedPublications + "";
    }


    /**
     * Marks bootstrapping as finished, which makes the worker threads stop as soon as possible.
     */
    public void forceBootstrap() {
        setBootstrapped(true);
    }

    /**
     * Checks whether all publications have been bootstrapped.
     */
    public boolean isBootstrapped() {
        return mBootstrapped;
    }

    /**
     * postBootstrap runs only on a false-to-true change, and the lock keeps two concurrent callers
     * from both seeing false. Setting true twice therefore activates alarms once, while setting
     * false re-arms it.
     */
    public synchronized void setBootstrapped(boolean pBootstrapped) {
        if (pBootstrapped && !mBootstrapped) {
            // set to true!
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Finished bootstrapping publications");
            }

            postBootstrap();
        }
        mBootstrapped = pBootstrapped;
    }

    public void postBootstrap() {
        AlarmManager.getAlarmManager().setActive(true);
    }

    public boolean isThreadRunning() {
        return mThreads.size() > 0;
    }

    synchronized void workStarted(WorkerThread thread) {
        mThreads.add(thread);
    }

    /**
     * The last worker to leave marks bootstrapping finished. This covers every exit path,
     * including the case with no eligible publications, so the alarm manager is activated in all
     * of them.
     */
    synchronized void workFinished(WorkerThread thread) {
        mThreads.remove(thread);

        if (mThreads.size() == 0) {
            setBootstrapped(true);
        }
    }

    /**
     * Wakes up the waiting worker threads so they start bootstrapping without
     * waiting for the full delay.
     */
    public void allowIncomingRequests() {
        // Does nothing once bootstrapping is over, and notifies only once per start because of the
        // flag check below.
        if (isBootstrapped()) {
            return;
        }

        if (mThreadNotified) {
            return;
        }

        mThreadNotified = true;
        Iterator i = threadIterator();
        while (i.hasNext()) {
            Thread thread = (Thread) i.next();
            // Each worker waits on its own monitor, so notifyAll needs that thread's lock rather
            // than the bootstrapper's.
            synchronized (thread) {
                thread.notifyAll();
            }
        }
    }


    private synchronized Iterator threadIterator() {
        // Copies the list under the bootstrapper lock, giving callers a stable snapshot to iterate
        // without holding the lock.
        return ((ArrayList) ((ArrayList) mThreads).clone()).iterator();
    }

    public static class WorkerThread extends Thread {
        private final InitialBootstrapper bootstrapper;

        public WorkerThread(InitialBootstrapper bootstrapper) {
            this.bootstrapper = bootstrapper;
        }

        /**
         * Every worker builds the same candidate set independently. Which worker handles which
         * publication is decided only by the claim in hasBeenBootstrapped.
         */
        public void run() {
            bootstrapper.workStarted(this);

            try {
                Publication[] publicationList = IOAPI.getAPI().getObjectLoader().getPublications();
                Set publications = new HashSet();

                // Find all publications that should be bootstrapped on startup
                for (int i = 0; i < publicationList.length; i++) {
                    // Any non-empty feature value makes a publication a candidate. The value is
                    // interpreted later, per publication.
                    if (!StringUtil.isEmpty(publicationList[i].getFeature("bootstrapOnStartup"))) {
                        publications.add(publicationList[i]);
                    }
                }

                if (publications.size() == 0) {
                    LOGGER.info("No publications exist in the system, aborting bootstrapper...");
                    return;
                }

                LOGGER.info("Bootstrapping publications: " + publications);


                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Sleeping for " + bootstrapper.mSecondsToWait + " seconds");
                }
                // The flag is read while holding this thread's monitor. A notify issued after the
                // check needs that monitor, so it can only arrive after wait has released it, and
                // the wake-up is not lost.
                synchronized (this) {
                    try {
                        if (!bootstrapper.mThreadNotified) {
                            this.wait(bootstrapper.mSecondsToWait * 1000);
                        }
                    } catch (InterruptedException e) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Sleep interrupted, aborting bootstrap service");
                        }
                        return;
                    }
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.info("Starting to bootstrap all publications with feature 'bootstrapOnStartup' set.");
                }

                Iterator j = publications.iterator();
                // Checking the shared flag here lets forceBootstrap stop a worker before it claims
                // another publication.
                while (j.hasNext() && !bootstrapper.isBootstrapped()) {
                    Publication publication = (Publication) j.next();

                    if (bootstrapper.hasBeenBootstrapped(publication)) {
                        continue;
                    }

                    SectionTree tree = new SectionTree(publication);
                    String bootstrapFeature = publication.getFeature("bootstrapOnStartup");

                    // Define the various ways to start bootstrapping a publication
                    Iterator walker = null;
                    // Defaults are copied into locals so that "ece_all" can raise the limits for
                    // this publication without changing the configured values.
                    int depth = bootstrapper.mDepth;
                    int failureThreshold = bootstrapper.mFailureThreshold;
                    int timeoutSeconds = bootstrapper.mTimeoutSeconds;

                    // Feature values map to walkers: "ece_all" walks the whole tree with limits of
                    // 9999; "true" walks to mDepth; a number such as "3" walks to depth 3;
                    // anything else falls through to the section list below.
                    if ("ece_all".equals(bootstrapFeature)) {
                        // Special case: ece_all
                        walker = tree.getRecursiveView().walker();
                        failureThreshold = 9999;
                        timeoutSeconds = 9999;
                    } else if ("true".equals(bootstrapFeature)) {
                        // Bootstrap default depth
                        walker = tree.getRecursiveView(depth).walker();
                    } else {
                        // Bootstrap a special depth, e.g. "3" or "4"
                        try {
                            depth = Integer.parseInt(bootstrapFeature);
                            walker = tree.getRecursiveView(depth).walker();
                        } catch (NumberFormatException e) {
                            // not a depth, tried as a section list below
                        }
                    }

                    if (walker == null) {
                        // Split sections
                        String[] sections = StringUtil.split(",", bootstrapFeature);
                        List sectionList = new ArrayList();
                        for (int i = 0; i < sections.length; i++) {
                            sections[i] = sections[i].trim();
                            try {
                                // Section can be given by id
                                sectionList.add(IOAPI.getAPI().getObjectLoader().getSection(Integer.parseInt(sections[i])));
                            } catch (NoSuchObjectException e) {
                                LOGGER.warn("Could not find section with Id '" + sections[i]
                                        + "'. Cannot bootstrap it.");
                            } catch (NumberFormatException e) {
                                // Section can be given by uniquename
                                try {
                                    sectionList.add(IOAPI.getAPI().getObjectLoader().getSectionByUniqueName(publication.getId(), sections[i]));
                                } catch (NoSuchObjectException e1) {
                                    LOGGER.warn("Could not find section with uniquename '" + sections[i]
                                            + "'. Cannot bootstrap it.");
                                }

                            }
                        }

                        if (sectionList.size() > 0) {
                            // Comma separated section ids or uniquenames.
                            walker = sectionList.iterator();
                        }
                    }

                    // Reached when nothing could be resolved. The publication stays claimed, so no
                    // other worker retries it.
                    if (walker == null) {
                        LOGGER.error("Could not bootstrap publication: did not understand feature '" +
                                bootstrapFeature + "'.");
                        continue;
                    }

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Bootstrapping " + publication.getName() + "...");
                    }

                    int failureCount = 0;
                    long startTime = System.currentTimeMillis();

                    // If "local.url" is absent, each section's own URL is used. Otherwise the URL
                    // is rebuilt from the section's relative path.
                    String publicationUrl = publication.getFeature("local.url");

                    while (walker.hasNext()) {
                        long elapsedMilliseconds = System.currentTimeMillis() - startTime;
                        if (bootstrapper.isBootstrapped()) {
                            LOGGER.info("Aborting bootstrap.  Elapsed time: (in seconds) " +
                                    (elapsedMilliseconds / 1000));
                            break;
                        }

                        if (elapsedMilliseconds > timeoutSeconds * 1000) {
                            LOGGER.error("Could not complete bootstrap of publication " + publication.getName()
                                    + ", as it has taken " + (elapsedMilliseconds / 1000) + " seconds (the threshold is "
                                    + timeoutSeconds + ").");
                            break;
                        }

                        if (failureCount > failureThreshold) {
                            LOGGER.error("Could not complete bootstrap of publication " + publication.getName()
                                    + ", as " + failureCount + " warnings were encountered.");
                            break;
                        }

                        Section section = (Section) walker.next();
                        String baseUrl;
                        if (publicationUrl == null) {
                            baseUrl = section.getUrl();
                        } else {
                            // Normalises the relative path to forward slashes and drops everything
                            // up to the first slash. For example, "pub\news\sport" becomes
                            // "pub/news/sport", then "news/sport", giving a base URL of local.url
                            // + "news/sport/". A path with no slash yields local.url + "/".
                            String relativePath = StringUtil.replaceString(section.getRelativePath(), "\\", "/");
                            relativePath = StringUtil.replaceString(relativePath, "//", "/");
                            if (relativePath.indexOf("/") != -1) {
                                relativePath = relativePath.substring(relativePath.indexOf("/") + 1);
                            } else {
                                relativePath = "";
                            }
                            baseUrl = publicationUrl + relativePath + "/";
                        }

                        String sectionUrl = baseUrl + "?" + bootstrapper.mToken + "=true";
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Bootstrapping " + section.getName() + " using '" + sectionUrl + "'...");
                        }

                        try {
                            // See if the publication requires a user/password
                            String user;
                            String password;
                            // Credentials are sent only when both "htaccess.user" and
                            // "htaccess.password" are present. If either one is missing, the
                            // request goes out unauthenticated.
                            if ((user = publication.getFeature("htaccess.user")) != null &&
                                    (password = publication.getFeature("htaccess.password")) != null) {
                                GetUrl.getUrl(sectionUrl, user, password);
                            } else {
                                GetUrl.getUrl(sectionUrl);
                            }
                        } catch (InterruptedIOException e) {
                            if (LOGGER.isInfoEnabled()) {
                                LOGGER.info("HTTP call interrupted, aborting bootstrap");
                            }
                            return;
                        }
                        catch (Exception e) {
                            // Count request as failure
                            failureCount++;
                            LOGGER.warn("Bootstrapping publication " + publication.getName() + "'s section '" +
                                    section.getName() + "' using " + sectionUrl + ": " + e);
                            LOGGER.debug("Stack trace: ", e);
                        }
                        // Request the articles in this section.
                        try {
                           int successCount = 0;
                           int attemptCount = 0;
                           // Articles are taken from the section's active pool, and the URL is
                           // built from the left side of each relation as base URL + "article" +
                           // id + ".ece". For an id of 123 in section "news/sport/", that gives
                           // "news/sport/article123.ece".
                           IORelation[] articles = section.getActivePool().getArticles(true);
                           if (articles != null && articles.length > 0) {
                               for (int i = 0; i < articles.length && attemptCount <= bootstrapper.getArticlesToAttempt(); i++) {
                                      attemptCount++;
                                  try {
                                      String articleUrl = baseUrl + "article" + articles[i].getLeft().getObjectId() + ".ece?" + bootstrapper.mToken + "=true";
                                      if (LOGGER.isDebugEnabled()) {
                                          LOGGER.debug("Bootstrapping "+ section.getName() + " using '" + articleUrl + "'...");
                                      }
                                      String user;
                                      String password;
                                      if ( (user = publication.getFeature ("htaccess.user")) != null &&
                                          (password = publication.getFeature ("htaccess.password")) != null) {
                                          GetUrl.getUrl(articleUrl, user, password);
                                      } else {
                                          GetUrl.getUrl(articleUrl);
                                      }
                                      successCount++;
                                      // With the default of 1, the first article fetched
                                      // successfully ends the loop. The attempt limit is the
                                      // loop's own condition.
                                      if (successCount >= bootstrapper.getArticlesToRetrieve()) {
                                          break;
                                      }
                                  } catch (InterruptedIOException e) {
                                      if (LOGGER.isInfoEnabled()) {
                                          LOGGER.info("HTTP call interrupted, aborting bootstrap");
                                      }
                                      // As with the section request, an interrupt during an
                                      // article fetch stops the worker entirely.
                                      return;
                                  } catch (Exception e) {
                                     LOGGER.warn("Bootstrapping publication " + publication.getName() + "'s section '" +
                                              section.getName() + "' using " + sectionUrl + ": " + e);
                                      LOGGER.debug("Stack Trace: ", e);
                                 }
                              }
                            }
                        } catch (Exception e) {

                            LOGGER.info("Unable to bootstrap articles in section " + section.getName() +
                                                 " (" + section + ")");
                        }
                    }
                }
            } catch (Exception e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Exception occured when bootstrapping publications: " + e);
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Stack trace: ", e);
                }
            } finally {

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Worker thread finished");
                }

                // Always runs, so the thread count reaches zero and bootstrapping is marked
                // finished even after an exception or early return.
                bootstrapper.workFinished(this);
            }
        }
    }
}
