/*
 * Turns the schedule stored in an article's first schedule-typed field into a sequence of
 * EventInstance objects, optionally bounded by start and end dates. The constructor picks the
 * field and builds a ScheduleIterator, and hasNext, next and remove delegate to it. next wraps
 * each ScheduleInstance in an inner ScheduleEventInstance that also reads the outer article.
 */
package neo.xredsys.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import neo.util.article.Schedule;
import neo.util.article.ScheduleInstance;
import neo.util.article.ScheduleIterator;
import neo.xredsys.api.Article;
import neo.xredsys.api.EventInstance;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.Type;

/**
 * Class that iterates an article's schedules and returns
 * a EventInstance objects one at the time.
 *
 */
public class EventInstanceIterator implements Iterator {
    
    /**
     * Every path through the constructor assigns this, falling back to a schedule built from empty
     * text, so it is never null afterwards.
     */
    ScheduleIterator it;

    Article article;
    
    public EventInstanceIterator(Article a) {
        this(a,null,null);
    }
    
    public EventInstanceIterator(Article a, Date start, Date end) {
        article = a;

        ArticleType articleType = a.getArticleType();
        if (articleType == null) {
            // Articles without a type get the same empty-text schedule as articles that have no
            // schedule field.
            it = new ScheduleIterator(new Schedule(""),start,end);
            return;
        }
        
        Field[] fields = articleType.getFields();
        for (int i=0;i<fields.length;i++) {
            // field type 8 holds a schedule
            if (fields[i].getType().getType()==Type.SCHEDULE) {
                
                Schedule schedule = new Schedule(a.getElementText(fields[i].getName()));
                
                // create iterator
                it = new ScheduleIterator(schedule,start,end);
                // Only the first schedule field counts; any later ones are ignored.
                break;
            }
        }
        
        // no schedule field found
        if (it==null) {
            it = new ScheduleIterator(new Schedule(""),start,end);
        }
    }
    
    public void remove() {
        it.remove();
    }
    
    public boolean hasNext() {
        return it.hasNext();
    }

    public Object next() {
        ScheduleInstance instance = (ScheduleInstance)it.next();
        EventInstance e = new ScheduleEventInstance(instance);
        return e;
    }
    
    /**
     * Consumes up to max instances from this same iterator, so a second call continues after the
     * last one returned; a max of zero or less gives an empty array.
     */
    public EventInstance[] getEventInstances(int max) {

        Collection coll = new ArrayList();

        for (int i=0;i<max && hasNext();i++)
            coll.add(next());
        
        EventInstance[] array = new EventInstance[coll.size()];
        
        return (EventInstance[]) coll.toArray(array);
    }
    
    /**
     * Inner, non-static class so it can reach the enclosing article. Only the article and the
     * start and end times carry data; id and status are 0 and the string fields are empty.
     */
    class ScheduleEventInstance implements EventInstance {
        
        ScheduleInstance instance;
        
        ScheduleEventInstance(ScheduleInstance scheduleInstance) {
            instance = scheduleInstance;
        }
        
        public int getId() {
            return 0;
        }
        public int getArticleId() {
           return article.getId();
        }
        public String getScheduleId() {
            return "";
        }
        public Article getArticle() {
            return article;
        }
        public Date getStartTime() {
            return instance.getStartTime();
        }
        public Date getEndTime() {
            return instance.getEndTime();
        }
        public int getStatus() {
            return 0;
        }
        public String getNote() {
            return "";
        }
        public String getExternalId() {
            return "";
        }
    	
    }
}
