/*
 * Tests the access caches against a ContentServer built on the properties in setUp: the group
 * privilege alone, narrowing by accounts and by ACLs, the user's flags, the trace's layout, and
 * how long and how many user answers are kept. Because the server reads m_data on every request, a
 * test can change a property after a first call to see whether the cache asks again.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Collections;
import java.util.Properties;

import contentserver.ContentServer;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityCache;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityFlags;
import oracle.stellent.ridc.model.DataObject;

import org.junit.Before;
import org.junit.Test;

public class UserSecurityCacheTest
{
  private Properties m_data = new Properties();
  private IdcClient<?,?,?> m_client = new IdcClient<Object,Object,Object>(new ContentServer(m_data));
  private IdcContext m_admin = new IdcContext("sysadmin", "idc");
  private IdcContext m_alice = new IdcContext("alice", "secret");
  private IdcContext m_bob = new IdcContext("bob", "hidden");

  @Before
  public void setUp() throws Exception
  {
    m_data.load(new StringReader("UseAccounts=true\nUseEntitySecurity=true\nuser.sysadmin.password=idc\n"
        + "user.alice.password=secret\nuser.alice.groups=Public:1,Secure:15\n"
        + "user.alice.accounts=#none:7,eng:3,eng/web:1\nuser.alice.flags=IsAdmin:0,IsContributor:1\n"
        + "user.bob.password=hidden\nuser.bob.groups=Secure:15\nalias.staff=bob,alice\n"));
  }

  private static DataObject doc(String group, String account, String users, String aliases)
  {
    DataObject doc = new DataObject();
    doc.put("dDocName", "DOC_1");
    doc.put("dSecurityGroup", group);
    doc.put("dDocAccount", account);
    doc.put("xClbraUserList", users);
    doc.put("xClbraAliasList", aliases);
    return doc;
  }

  @Test
  public void groupGivesItsPrivilege() throws Exception
  {
    UserSecurityGroupsCache cache = new UserSecurityGroupsCache(m_client, 10, 60000, 60000, null);
    // UserSecurityGroupsCache adds no resolver, so the account is ignored and alice gets Secure's
    // 15; a group she lacks, such as Other, leaves the access at 0.
    assertEquals(15, cache.getAccessLevel(m_alice, doc("Secure", "sales", "", ""), null));
    assertEquals(0, cache.getAccessLevel(m_alice, doc("Other", "", "", ""), null));
  }

  @Test
  public void accountNarrowsGroupAccess() throws Exception
  {
    UserSGAccountsCache cache = new UserSGAccountsCache(m_client, 10, 60000, 60000);
    assertEquals(1, cache.getAccessLevel(m_alice, doc("Public", "eng", "", ""), null));
    // eng/webinar is neither eng/web nor below it, so only eng matches: 15 & 3 = 3. Next,
    // eng/web/old matches eng and eng/web and the longer wins with 1; an empty account is looked
    // up as #none, 7; sales matches none, 0.
    assertEquals(3, cache.getAccessLevel(m_alice, doc("Secure", "eng/webinar", "", ""), null));
    assertEquals(1, cache.getAccessLevel(m_alice, doc("Secure", "eng/web/old", "", ""), null));
    assertEquals(7, cache.getAccessLevel(m_alice, doc("Secure", "", "", ""), null));
    assertEquals(0, cache.getAccessLevel(m_alice, doc("Secure", "sales", "", ""), null));

    m_data.setProperty("UseAccounts", "false");
    // A new cache is needed because the old one keeps GET_ENVIRONMENT for the server time to live;
    // with UseAccounts false the group's 15 stands.
    cache = new UserSGAccountsCache(m_client, 10, 60000, 60000, m_admin);
    assertEquals(15, cache.getAccessLevel(m_alice, doc("Secure", "sales", "", ""), null));
  }

  @Test
  public void aclNarrowsAccessToItsEntries() throws Exception
  {
    UserSGAcctAclCache cache = new UserSGAcctAclCache(m_client, 10, 60000, 60000, m_admin);
    // Entries are split on commas and trimmed before the parenthesis, so ' &alice(RW)' matches: 15
    // & 7 (#none) & 3 = 3. Next, &alice(D) gives 4 and @staff(R), whose members include alice,
    // gives 1, so 5; with no entry naming her, 0; with both lists empty the ACL is skipped,
    // leaving 7.
    assertEquals(3, cache.getAccessLevel(m_alice, doc("Secure", "", "&bob(R), &alice(RW)", ""), null));
    assertEquals(5, cache.getAccessLevel(m_alice, doc("Secure", "", "&alice(D)", "@staff(R)"), null));
    assertEquals(0, cache.getAccessLevel(m_alice, doc("Secure", "", "&bob(RWDA)", "@others(R)"), null));
    assertEquals(7, cache.getAccessLevel(m_alice, doc("Secure", "", "", ""), null));
  }

  @Test
  public void flagsOfTheUser() throws Exception
  {
    IUserSecurityFlags flags = new UserSecurityGroupsCache(m_client, 10, 60000, 60000, null).getUserSecurityFlags(m_alice, null);
    // Only IsContributor has a true value (1); IsAdmin is 0.
    assertEquals(Collections.singleton("IsContributor"), flags.getAllTrueFlags());
    assertTrue(flags.isFlagTrue(" IsContributor "));
    assertFalse(flags.isFlagTrue("IsAdmin"));
    try
    {
      new UserSecurityFlags(null);
      fail();
    }
    catch (IllegalArgumentException iae)
    {
    }
  }

  @Test
  public void traceNestsSectionsAndFormats() throws Exception
  {
    UserSGAcctAclCache cache = new UserSGAcctAclCache(m_client, 10, 60000, 60000, m_admin);
    Trace trace = new Trace();
    trace.addTraceStartSection(ITrace.Kind.info, "outer");
    // Secure gives 15, account eng 3 and the ACL 7, so the section closes at 3, shown as RW-; each
    // nesting level indents one more space, with > opening, < closing and - marking entries.
    cache.getAccessLevel(m_alice, doc("Secure", "eng", "&alice(RWD)", ""), trace);
    trace.addTraceStartSection(ITrace.Kind.error, "inner");
    trace.addTraceEndSection("inner done");
    trace.addTraceStartSection(ITrace.Kind.info, "admin");
    trace.addTraceEndSection(true, IUserSecurityCache.AdminType.ACCOUNT);
    trace.addTraceEndSection(3);
    String border = "****************************************";
    assertEquals(String.format("\n%s\n%s%s\n\n", border, String.join("*\n", "* inf | >outer                         ",
        "* inf |  >user 'alice' to null [DOC_1] ", "* inf |   -group 'Secure' gives RWDA   ",
        "* inf |   -account 'eng' gives RW-     ", "* inf |   -ACL gives RWD               ",
        "* RW- |  <user 'alice' to null [DOC_1] ", "* ERR |  >inner                        ",
        "* ERR |  <inner done                   ", "* inf |  >admin                        ",
        "* .A. |  <admin                        ", "* RW- | <outer                         ", ""), border),
        trace.formatTrace());
    // formatTrace clears the trace, so a second call has only its borders.
    assertEquals("\n****\n****\n\n", trace.formatTrace());
    trace.addTraceStartSection(ITrace.Kind.info, "Q3 100% plan");
    trace.addTraceEndSection();
    // A % in the message comes out as written.
    assertTrue(trace.formatTrace().contains("* inf | <Q3 100% plan *"));
  }

  @Test
  public void userAnswerIsKeptForItsTimeToLive() throws Exception
  {
    UserSecurityGroupsCache kept = new UserSecurityGroupsCache(m_client, 10, 60000, 60000, null);
    // A time to live of 0 makes every stored answer expired, so this cache asks again and sees the
    // changed groups, while the other keeps 15.
    UserSecurityGroupsCache expired = new UserSecurityGroupsCache(m_client, 10, 0, 60000, null);
    DataObject secure = doc("Secure", "", "", "");
    kept.getAccessLevel(m_alice, secure, null);
    expired.getAccessLevel(m_alice, secure, null);
    m_data.setProperty("user.alice.groups", "Secure:1");
    assertEquals(15, kept.getAccessLevel(m_alice, secure, null));
    assertEquals(1, expired.getAccessLevel(m_alice, secure, null));
  }

  @Test
  public void leastRecentlyUsedUserIsDropped() throws Exception
  {
    UserSecurityGroupsCache cache = new UserSecurityGroupsCache(m_client, 2, 60000, 60000, null);
    DataObject secure = doc("Secure", "", "", "");
    cache.getAccessLevel(m_alice, secure, null);
    cache.getAccessLevel(m_bob, secure, null);
    cache.getAccessLevel(m_alice, secure, null);
    // With room for two users and use order alice, bob, alice, adding sysadmin drops bob, the
    // least recently used; alice keeps her stored 15 while bob is asked again and gets 1.
    cache.getAccessLevel(m_admin, secure, null);
    m_data.setProperty("user.alice.groups", "Secure:1");
    m_data.setProperty("user.bob.groups", "Secure:1");
    assertEquals(15, cache.getAccessLevel(m_alice, secure, null));
    assertEquals(1, cache.getAccessLevel(m_bob, secure, null));
  }
}
