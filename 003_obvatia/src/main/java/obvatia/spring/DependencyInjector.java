package obvatia.spring;

import obvatia.bl.Main;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Fills the empty persistence-delegate, service and manager fields of an object (pdX, xService,
 * xMgr) with beans of the field's type.
 */
public class DependencyInjector {

  private static final Logger log = Logger.getLogger(DependencyInjector.class);

  /** Types being injected on this thread: a bean that needs itself, directly or not, is skipped. */
  private static final ThreadLocal<Set<Class<?>>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);

  public static void injectDependencies(Object obj) {
    Set<Class<?>> inProgress = IN_PROGRESS.get();
    if (!inProgress.add(obj.getClass()))
      return;
    try {
      for (Class<?> type = obj.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
        for (Field field : type.getDeclaredFields()) {
          if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || !isInjected(field))
            continue;
          if (inProgress.stream().anyMatch(field.getType()::isAssignableFrom))
            continue;
          try {
            field.setAccessible(true);
            if (field.get(obj) == null && Main.hasBean(field.getType()))
              field.set(obj, Main.getBean(field.getType()));
          } catch (Exception e) {
            log.error("Could not inject " + type.getName() + "." + field.getName(), e);
          }
        }
      }
    } finally {
      inProgress.remove(obj.getClass());
    }
  }

  private static boolean isInjected(Field field) {
    String name = field.getName();
    return name.startsWith("pd") || name.endsWith("Service") || name.endsWith("Mgr");
  }
}
