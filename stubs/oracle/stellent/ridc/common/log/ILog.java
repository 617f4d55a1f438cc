// Stand-in for RIDC's ILog: the logging calls that this library makes.
package oracle.stellent.ridc.common.log;

public interface ILog
{
  enum Level
  {
    DEBUG, ERROR
  }

  void log(String message, Level level);

  void log(String message, Throwable thrown, Level level);

  boolean isLogEnabled(Level level);
}
