package obvatia.bl;

import obvatia.dal.AbsTransactional;
import obvatia.dal.TransactionHelper;
import obvatia.forms.FrameServer;
import obvatia.spring.DependencyInjector;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

import org.aopalliance.intercept.MethodInterceptor;
import org.apache.log4j.Logger;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ReflectionUtils;

/**
 * Starts the application server and hands out its beans: the @Service and @Repository classes of
 * obvatia, found by a Spring component scan.
 */
public class Main {

  private static final Logger log = Logger.getLogger(Main.class);
  private static AnnotationConfigApplicationContext context = null;
  /** Whether a bean class has methods annotated with AbsTransactional, by class. */
  private static final Map<Class<?>, Boolean> TRANSACTIONAL_TYPES = new ConcurrentHashMap<>();

  public static void main(String[] args) {
    FrameServer.showConsole();
    ServerMgr.getInstance().startServer();
    if (ServerMgr.getInstance().getServerState() != ServerMgr.STATE_STARTED && FrameServer.getInstance() == null)
      System.exit(1);
    // headless, the server runs until the process is stopped
    Runtime.getRuntime().addShutdownHook(new Thread(() -> ServerMgr.getInstance().stopServer(), "StopServer"));
  }

  /**
   * @return a bean of the type; NoSuchBeanDefinitionException when there is none
   */
  public static <T> T getBean(Class<T> type) {
    return getContext().getBean(type);
  }

  /**
   * @return whether the context holds a bean of the type
   */
  public static boolean hasBean(Class<?> type) {
    return getContext().getBeanNamesForType(type).length > 0;
  }

  public static synchronized AnnotationConfigApplicationContext getContext() {
    if (context == null) {
      AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
      ctx.getBeanFactory().addBeanPostProcessor(new BeanPostProcessor() {
        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
          DependencyInjector.injectDependencies(bean);
          return bean;
        }

        @Override
        public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
          boolean manager = bean.getClass().getSimpleName().endsWith("Mgr") && !(bean instanceof TransactionHelper);
          boolean transactional = hasAbsTransactional(bean.getClass());
          if (!manager && !transactional) {
            return bean;
          }
          ProxyFactory factory = new ProxyFactory(bean);
          factory.setProxyTargetClass(true);
          // a manager's call runs in a transaction of its own unless it is made inside one
          if (manager) {
            factory.addAdvice((MethodInterceptor) invocation -> getBean(TransactionHelper.class)
                .runInTransaction(invocation::proceed));
          }
          if (transactional) {
            factory.addAdvice(absTransactionalAdvice(bean.getClass()));
          }
          return factory.getProxy();
        }
      });
      // the classes named for CDI (javax.inject.Named) are the beans of the web clients' pages,
      // which the web host's CDI container makes; they are no beans of the server
      ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(ctx);
      scanner.addExcludeFilter(new AnnotationTypeFilter(Named.class));
      scanner.scan("obvatia");
      // stored before the refresh: the beans that the refresh makes get theirs from this context
      context = ctx;
      ctx.refresh();
      log.info("Spring context started");
    }
    return context;
  }

  /**
   * @return a proxy of the bean through which its methods annotated with AbsTransactional run in
   *         their transaction; what MethodObject.self hands out for a bean's calls on itself
   */
  @SuppressWarnings("unchecked")
  public static <T> T getTransactionalProxy(T bean) {
    ProxyFactory factory = new ProxyFactory(bean);
    factory.setProxyTargetClass(true);
    factory.addAdvice(absTransactionalAdvice(bean.getClass()));
    return (T) factory.getProxy();
  }

  private static MethodInterceptor absTransactionalAdvice(Class<?> targetClass) {
    return invocation -> {
      AbsTransactional transactional = findAbsTransactional(invocation.getMethod(), targetClass);
      if (transactional == null) {
        return invocation.proceed();
      }
      return getBean(TransactionHelper.class)
          .runInTransaction(transactional.propagation(), transactional.doCommit(), invocation::proceed);
    };
  }

  /**
   * @return the method's annotation, else its class's for a method that the class hierarchy
   *         declares below Object; null when neither has one
   */
  private static AbsTransactional findAbsTransactional(Method method, Class<?> targetClass) {
    Method specific = AopUtils.getMostSpecificMethod(method, targetClass);
    AbsTransactional transactional = AnnotatedElementUtils.findMergedAnnotation(specific, AbsTransactional.class);
    if (transactional == null && specific.getDeclaringClass() != Object.class) {
      transactional = AnnotatedElementUtils.findMergedAnnotation(targetClass, AbsTransactional.class);
    }
    return transactional;
  }

  private static boolean hasAbsTransactional(Class<?> type) {
    return TRANSACTIONAL_TYPES.computeIfAbsent(type, t -> {
      if (AnnotatedElementUtils.hasAnnotation(t, AbsTransactional.class)) {
        return true;
      }
      boolean[] found = {false};
      ReflectionUtils.doWithMethods(t, m -> found[0] = true,
          m -> AnnotatedElementUtils.hasAnnotation(m, AbsTransactional.class));
      return found[0];
    });
  }

  /**
   * Closes the Spring context.
   */
  public static synchronized void closeContext() {
    if (context != null) {
      context.close();
      context = null;
    }
  }
}
