package obvatia.dal;

import org.springframework.stereotype.Service;

/**
 * Hands out and releases transactions that live outside the call stack, such as the application
 * server's database-logging transaction.
 */
@Service
public class TransactionHelper {

  public TransactionHelper getTransMgrInstance() {
    return this;
  }

  /**
   * @return a new transaction of its own, for database logging
   */
  public Transaction getTransactionForDBLogging(long sysUserID, String className, String methodName) {
    return new Transaction();
  }

  public void releaseTransaction(Transaction transaction) {
    if (transaction != null) {
      transaction.rollbackInstance();
      transaction.close();
    }
  }

  /**
   * Runs a call in a transaction of its own when the current thread has none: commits when it
   * returns, rolls back when it throws, and closes the connection. A call made inside a
   * transaction joins it.
   */
  public Object runInTransaction(TransactionalCall call) throws Throwable {
    if (Transaction.isInTransaction())
      return call.call();
    obvatia.bl.session.AppServer.startNestedTransaction();
    try {
      Object result = call.call();
      Transaction current = obvatia.bl.session.AppServer.getCurrentTransaction();
      if (current != null)
        current.commitInstance();
      return result;
    } catch (Throwable t) {
      Transaction current = obvatia.bl.session.AppServer.getCurrentTransaction();
      if (current != null)
        current.rollbackInstance();
      throw t;
    } finally {
      Transaction current = obvatia.bl.session.AppServer.getCurrentTransaction();
      if (current != null)
        current.close();
      obvatia.bl.session.AppServer.endNestedTransaction();
    }
  }

  /**
   * Runs a call as AbsTransactional asks: REQUIRED joins the current thread's transaction when it
   * has one, REQUIRES_NEW (and REQUIRED without one) runs the call in a new transaction pushed on
   * the thread's transaction stack and popped after. With doCommit the transaction is committed
   * when the call returns; a new transaction is rolled back when the call throws, or when it
   * returns without doCommit, and its connection is closed.
   */
  public Object runInTransaction(AbsPropagation propagation, boolean doCommit, TransactionalCall call) throws Throwable {
    if (propagation == AbsPropagation.REQUIRED && Transaction.isInTransaction()) {
      Object result = call.call();
      if (doCommit)
        Transaction.commit();
      return result;
    }
    Transaction transaction = new Transaction();
    obvatia.bl.session.AppServer.startNestedTransaction(transaction);
    try {
      Object result = call.call();
      if (doCommit)
        transaction.commitInstance();
      else
        transaction.rollbackInstance();
      return result;
    } catch (Throwable t) {
      transaction.rollbackInstance();
      throw t;
    } finally {
      transaction.close();
      obvatia.bl.session.AppServer.endNestedTransaction();
    }
  }

  /** A call run by runInTransaction. */
  public interface TransactionalCall {
    Object call() throws Throwable;
  }
}
