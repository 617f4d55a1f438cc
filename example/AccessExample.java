/*
 * Prints, for three users, the access each has to two documents, read from a UserSGAcctAclCache
 * over a ContentServer that answers from example/contentserver.properties. One Trace gathers every
 * decision made in the loop and is printed once at the end, followed by alice's true security
 * flags.
 */
import java.io.FileInputStream;
import java.util.Properties;

import contentserver.ContentServer;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.impl.Trace;
import oracle.stellent.ridc.convenience.usersecurity.impl.UserSGAcctAclCache;
import oracle.stellent.ridc.model.DataObject;

/**
 * Prints the access of each user to two documents, as a UserSGAcctAclCache tells it from the
 * Content Server stand-in's data in example/contentserver.properties.
 */
public class AccessExample
{
  public static void main(String[] args) throws Exception
  {
    Properties data = new Properties();
    try (FileInputStream in = new FileInputStream("example/contentserver.properties"))
    {
      data.load(in);
    }
    IdcClient<?,?,?> client = new IdcClient<Object,Object,Object>(new ContentServer(data));
    IdcContext admin = new IdcContext("sysadmin", "idc");
    UserSGAcctAclCache cache = new UserSGAcctAclCache(client, 100, 60000, 300000, admin);

    DataObject report = new DataObject();
    report.put("dDocName", "REPORT_01");
    report.put("dDocTitle", "Web report");
    report.put("dSecurityGroup", "Public");
    report.put("dDocAccount", "eng/web");
    DataObject plan = new DataObject();
    plan.put("dDocName", "PLAN_07");
    plan.put("dDocTitle", "Staff plan");
    plan.put("dSecurityGroup", "Secure");
    // The plan has no dDocAccount, so the accounts rule looks it up as '#none'; its ACL names
    // alice directly and, through the staff alias, that alias's members.
    plan.put("xClbraUserList", "&alice(RWD)");
    plan.put("xClbraAliasList", "@staff(R)");

    Trace trace = new Trace();
    IdcContext[] users = { admin, new IdcContext("alice", "secret"), new IdcContext("bob", "hidden") };
    for (IdcContext user : users)
    {
      // Access levels are bit sets (1 R, 2 W, 4 D, 8 A); getAccessString turns each into a short
      // string such as RW- for the padded columns.
      System.out.printf("%-8s %-5s %-5s%n", user.getUser(),
          Trace.getAccessString(cache.getAccessLevel(user, report, trace)),
          Trace.getAccessString(cache.getAccessLevel(user, plan, trace)));
    }
    System.out.print(trace.formatTrace());
    System.out.println("alice's true flags: " + cache.getUserSecurityFlags(users[1], null).getAllTrueFlags());
  }
}
