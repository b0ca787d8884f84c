package obvatia.bl;

import obvatia.dal.TransactionHelper;
import obvatia.forms.FrameServer;
import obvatia.spring.DependencyInjector;

import org.aopalliance.intercept.MethodInterceptor;
import org.apache.log4j.Logger;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the application server and hands out its beans: the @Service and @Repository classes of
 * obvatia, found by a Spring component scan.
 */
public class Main {

  private static final Logger log = Logger.getLogger(Main.class);
  private static AnnotationConfigApplicationContext context = null;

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
          // a manager's call runs in a transaction of its own unless it is made inside one
          if (bean.getClass().getSimpleName().endsWith("Mgr") && !(bean instanceof TransactionHelper)) {
            ProxyFactory factory = new ProxyFactory(bean);
            factory.setProxyTargetClass(true);
            factory.addAdvice((MethodInterceptor) invocation -> getBean(TransactionHelper.class)
                .runInTransaction(invocation::proceed));
            return factory.getProxy();
          }
          return bean;
        }
      });
      ctx.scan("obvatia");
      ctx.refresh();
      context = ctx;
      log.info("Spring context started");
    }
    return context;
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
