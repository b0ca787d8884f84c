package obvatia.x.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.Conversation;
import javax.enterprise.context.ConversationScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * What the pages of one task hand on to each other (e.g. the route control being checked in), kept
 * in the task's CDI conversation by the class that owns it and a key. The conversation becomes
 * long-running with the first value put in, and ends with endConversation.
 */
@Named
@ConversationScoped
public class ConversationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private Conversation conversation;

    private final Map<String, Object> values = new HashMap<>();

    public Conversation getConversation() {
        return conversation;
    }

    public void put(Class<?> owner, String key, Object value) {
        if (conversation.isTransient()) {
            conversation.begin();
        }
        values.put(owner.getName() + "." + key, value);
    }

    /**
     * @return the value that the owner put in under the key; null when there is none
     */
    public Object get(Class<?> owner, String key) {
        return values.get(owner.getName() + "." + key);
    }

    public void endConversation() {
        values.clear();
        if (!conversation.isTransient()) {
            conversation.end();
        }
    }
}
