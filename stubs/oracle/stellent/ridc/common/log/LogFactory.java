// Stand-in for RIDC's LogFactory: an ILog over java.util.logging.
package oracle.stellent.ridc.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory
{
  public static ILog getLog(Class<?> type)
  {
    final Logger logger = Logger.getLogger(type.getName());
    return new ILog()
    {
      public void log(String message, ILog.Level level)
      {
        logger.log(toLevel(level), message);
      }

      public void log(String message, Throwable thrown, ILog.Level level)
      {
        logger.log(toLevel(level), message, thrown);
      }

      public boolean isLogEnabled(ILog.Level level)
      {
        return logger.isLoggable(toLevel(level));
      }
    };
  }

  private static Level toLevel(ILog.Level level)
  {
    return level == ILog.Level.ERROR ? Level.SEVERE : Level.FINE;
  }
}
