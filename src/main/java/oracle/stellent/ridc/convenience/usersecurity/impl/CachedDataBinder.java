package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.model.DataBinder;

@Concealed
public class CachedDataBinder
{
  private DataBinder m_binder;

  // when the binder was made
  private long m_createdTime;

  /**
   * Keeps the binder and the time it was made.
   * @param binder a service call's answer
   */
  public CachedDataBinder(DataBinder binder)
  {
    m_binder = binder;
    // The age counts from when the answer was wrapped, not from when it was requested.
    m_createdTime = System.currentTimeMillis();
  }

  public DataBinder getBinder()
  {
    return m_binder;
  }

  /**
   * @param timeToLive how long the binder is valid, in milliseconds
   * @return true if the binder is at least timeToLive old
   */
  public boolean hasExpired(long timeToLive)
  {
    // Because the test is >=, a timeToLive of 0 is always expired, so every lookup asks the server
    // again.
    return System.currentTimeMillis() - m_createdTime >= timeToLive;
  }
}
