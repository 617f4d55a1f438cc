package oracle.stellent.ridc.convenience.usersecurity;

import oracle.javatools.annotations.Exported;

/**
 * A trace of the access decisions, in nested sections.
 */
@Exported
public interface ITrace
{
  /**
   * The kind of a trace entry, with the short label that starts its line.
   */
  enum Kind
  {
    /**
     * Each label is three characters wide, the same width as an access string such as RW- or .A.
     * that closes a section, so trace lines line up. none is blank.
     */
    none("   "), info("inf"), error("ERR");

    private final String m_value;

    Kind(String value)
    {
      m_value = value;
    }

    public String getValue()
    {
      return m_value;
    }
  }

  /**
   * Adds an entry at the current nesting level.
   * @param kind the kind of the entry
   * @param message the entry
   */
  void addTrace(Kind kind, String message);

  /**
   * Opens a section.
   * @param kind the kind of the section
   * @param message the section's message, traced again when it closes
   */
  void addTraceStartSection(Kind kind, String message);

  /**
   * Closes the current section with an access level.
   * @param access the access level decided in the section
   */
  void addTraceEndSection(int access);

  /**
   * Closes the current section with an admin decision.
   * @param isAdmin whether the user is admin
   * @param type what the user is admin of
   */
  void addTraceEndSection(boolean isAdmin, IUserSecurityCache.AdminType type);

  /**
   * Closes the current section.
   */
  void addTraceEndSection();

  /**
   * Formats the trace in a box, and clears it.
   * @return the formatted trace
   */
  String formatTrace();
}
