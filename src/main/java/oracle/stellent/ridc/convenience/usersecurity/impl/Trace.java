package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.zip.CRC32;

import oracle.javatools.annotations.Concealed;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityCache;
import oracle.stellent.ridc.model.DataObject;

/**
 * Collects indented trace lines. Open sections live on a stack, and formatTrace renders everything
 * in a star box and then empties the trace.
 */
@Concealed
public class Trace implements ITrace
{
  /**
   * Container of the trace messages
   */
  protected List<String> m_trace = null;
  
  /**
   *  StackObject to hold start/end of section messages.
   */
  protected Stack<StackObject> m_stack = null;
  
  /**
   * Indentation string.
   * The length of this string should be larger than the maximum nesting 
   * level to be traced.
   */
  protected final String m_spaces = "                                                                               ";

  /**
   * Persistent objects creation.
   */
  public Trace()
  {
    // create objects
    m_trace = new ArrayList<String>();
    m_stack = new Stack<StackObject>();
  }

  /**
   * Adds a trace entry, indented to the current section nesting level.
   * @param kind an enum value indicating log level at which the trace is needed.
   * @param message the new entry to be added
   */
  public void addTrace(Kind kind, String message)
  {
    // Null messages are ignored.
    if (message != null)
    {
      // Indentation is one space per open section. A nesting deeper than m_spaces is long makes
      // substring throw.
      int levels = m_stack.size();
      m_trace.add(String.format("%s |%s -%s", kind.getValue(), m_spaces.substring(0, levels), message));
    }
  }

  /* (non-Javadoc)
   * @see oracle.stellent.ridc.convenience.usersecurity.ITrace#addTraceStartSection(oracle.stellent.ridc.convenience.usersecurity.ITrace.Kind, java.lang.String)
   */
  public void addTraceStartSection(Kind kind, String message)
  {
    int levels = 0;
    String result = "";
    // The section is pushed before measuring, so its start line sits at the indentation of the
    // entries inside it, marked with '>' instead of '-'.
    m_stack.push(new StackObject(kind, message));
    levels = m_stack.size();
    result = String.format("%s>%s", m_spaces.substring(0, levels), message);
    m_trace.add(String.format("%s |%s", kind.getValue(), result));
  }
  
  /* (non-Javadoc)
   * @see oracle.stellent.ridc.convenience.usersecurity.ITrace#addTraceEndSection(int)
   */
  public void addTraceEndSection(int access)
  {
    String result = "Trace Stack Corrupted";
    // The first column shows access letters here rather than the kind.
    String accessString = getAccessString(access);
    // Depth is taken before popping, so the end line lines up with its start line. An empty stack
    // writes "Trace Stack Corrupted" at depth 0.
    int levels = m_stack.size();    
    if (levels > 0)
    {
      result = m_stack.pop().getMessage();
    }
    m_trace.add(String.format("%s |%s<%s", accessString, m_spaces.substring(0, levels), result));
  }
  
  /* (non-Javadoc)
   * @see oracle.stellent.ridc.convenience.usersecurity.ITrace#addTraceEndSection(boolean, oracle.stellent.ridc.convenience.usersecurity.IUserSecurityCache.AdminType)
   */
  public void addTraceEndSection(boolean isAdmin, IUserSecurityCache.AdminType type)
  {
    String result = "Trace Stack Corrupted";
    String adminFlags = getAdminString(isAdmin, type);
    int levels = m_stack.size();    
    if (levels > 0)
    {
      result = m_stack.pop().getMessage();
    }
    m_trace.add(String.format("%s |%s<%s", adminFlags, m_spaces.substring(0, levels), result));
  }

  /* (non-Javadoc)
   * @see oracle.stellent.ridc.convenience.usersecurity.ITrace#addTraceEndSection()
   */
  public void addTraceEndSection()
  {
    // A null message closes the section with its own start message.
    addTraceEndSection(null);
  }
  
  /**
   * Closes the current section. With a null message the top of the stack is popped and its
   * message is traced.
   * @param message end of section message
   */
  public void addTraceEndSection(String message)
  {
    int levels = 0;
    String result = "";
    String stackmsg = "Trace Stack Corrupted";
    Kind kind = Kind.none;
  
    if (message == null)
    {
      levels = m_stack.size();
      if (levels > 0)
      {
        StackObject stack = m_stack.pop();
        kind = stack.getKind();
        stackmsg = stack.getMessage();
      }
    }
    else
    {
      levels = m_stack.size();
      if (levels > 0)
      {
        // A custom message still pops the section. It is shown only if a section was open;
        // otherwise "Trace Stack Corrupted" with kind none is written.
        kind = m_stack.pop().getKind();
        stackmsg = message;
      }
    }
  
    result = String.format("%s<%s", m_spaces.substring(0, levels), stackmsg);
    m_trace.add(String.format("%s |%s", kind.getValue(), result));
  }

  /**
   * Clears the trace and stack of all entries.
   */
  public void clear()
  {
    m_trace.clear();
    m_stack.clear();
  }
  
  /* (non-Javadoc)
   * @see oracle.stellent.ridc.convenience.usersecurity.ITrace#formatTrace()
   */
  public String formatTrace()
  {
    String result = "";
    int maxlen = 0;

    if (m_trace != null)
    {
      for (String line : m_trace)
      {
        maxlen = Math.max(maxlen, (line == null ? 0 : line.length()));
      }
      
      // Every row is padded to the widest line so the box edges align. For example, a widest line
      // of 10 gives borders and rows of 14 characters each.
      char[] arr = new char[maxlen];
      Arrays.fill(arr, '*');
      String stars = new String(arr);
      Arrays.fill(arr, ' ');
      String blanks = new String(arr);
      result = String.format("\n**%s**\n", stars);
      for (String line : m_trace)
      {
        result += String.format("* %s%s *\n", line, blanks.substring((line == null ? 0 : line.length())));
      }
      result += String.format("**%s**\n\n", stars);
      // Formatting empties the trace and the stack, so each entry is rendered once.
      this.clear();
    }
    return result;
  }  

  /**
   * Returns a unique identifier for the document. There must be a better way to do it, but this will
   * work.
   * @param info Docinfo from doc_info resultset
   * @return a unique string that has a correspondence with the document
   */
  public static String getDocTraceId(DataObject info)
  {
    String result = null;
  
    if (info != null)
    {
      result = info.get("dCollectionPath");
      // A blank collection path falls back to the form "title [name]".
      if (result == null || StringTools.isEmpty(result.trim()))
      {
        result = String.format("%s [%s]", info.get("dDocTitle"), info.get("dDocName"));
      }
      if (result == null)
      {
        String all = "";
        for (Map.Entry<String,String> entry : info.entrySet())
        {
          all += String.format("%s=%s ", entry.getKey(), entry.getValue());
        }
        CRC32 checksum = new CRC32();
        checksum.update(all.getBytes());
        result = String.format("MOCKSUM %s", checksum.getValue());
      }
    }
    
    return result;
  }

  /**
   * Only the cumulative levels 0, 1, 3, 7 and 15 have letters. Any other value, such as 5, gives
   * "?".
   */
  public static String getAccessString(int accessLevel)
  {
    switch (accessLevel)
    {
      case 0:  return "---"; 
      case 1:  return "R--"; 
      case 3:  return "RW-"; 
      case 7:  return "RWD"; 
      case 15: return "RWDA";
      default: return "?";
    }
  }
  
  /**
   * Each admin type owns one position. A null type throws from the switch.
   */
  public static String getAdminString(boolean isAdmin, IUserSecurityCache.AdminType type)
  {
    switch (type)
    {
      case GROUP: return isAdmin ? "G.." : "...";  
      case ACCOUNT: return isAdmin ? ".A." : "..."; 
      case ACL: return isAdmin ? "..L" : "...";
      default: return "?";
    }
  }

  /**
   * Null gives an empty string. Non-numeric text gives an error string instead of throwing.
   */
  public static String getAccessString(String accessLevel)
  {
    String result = "";
  
    if (accessLevel != null)
    {
      try
      {
        result = getAccessString(Integer.parseInt(accessLevel));
      }
      catch (NumberFormatException nfe)
      {
        result = String.format("Error parsing '%s'", accessLevel);
      }
    }
  
    return result;
  }

  /**
   * Stores information about start of an event.
   * <p>Each START trace, making addTraceStartSection() call, is stored as an Object onto a
   * stack. The END trace, produced in the addTraceEndSection() call, pops the top entry
   * from the stack and traces its message.
   */
  class StackObject
  {
    private Kind m_kind; 
    private String m_message;
    
    /**
     * Triggerable by addTraceStartSection()
     * @param kind the log level for the entry
     * @param message the trace message
     */
    StackObject(Kind kind, String message)
    {
      m_kind = kind;
      m_message = message;
    }
    
    Kind getKind()
    {
      return m_kind;
    }
    
    String getMessage()
    {
      return m_message;
    }
  }
}
