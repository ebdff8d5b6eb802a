package neo.xredsys.admin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.xredsys.content.ContentManager;

/**
 * Dump the data in the constant tables as XML rows.
 */
public class DataExport
{
  /**
   * Defines a table added to the DataExport class.
   * It includes the columns that needs to be exported and a handy method for writing them to a PrintWriter.
   */
  public class Table {
    /**
     * The name goes into both the SQL text and the row attribute exactly as given, so it must be a
     * table name the database accepts.
     */
    String name;
    Vector columns = new Vector();
    public Table(String name) {
      this.name = name;
    }
    public void add(String column) {
      columns.addElement(column);
    }
    public void write(final PrintWriter pw) throws SQLException {
      // Each table is read in its own transaction, so a failure on one table does not undo rows
      // already written for earlier tables.
      contentManager.doTransaction(new TransactionOperation() {
        public void execute(Transaction tran) throws SQLException {
          StringBuffer sql = new StringBuffer("SELECT ");
          // The columns are joined with commas. For example, PoolRule becomes "SELECT
          // codeText,ruleName FROM PoolRule".
          for (int i=0; i < columns.size(); i++) {
            if (i > 0)
              sql.append(",");
            sql.append((String)columns.elementAt(i));
          }
          sql.append(" FROM " + name);
          Connection c = tran.getConnection();
          Statement stmt = c.createStatement();
          try {
          ResultSet rs = stmt.executeQuery(sql.toString());
          while(rs.next()) {
            pw.println("<row table=\"" + name + "\">");
            ResultSetMetaData rsmeta = rs.getMetaData();
            // Column names come from the result metadata, so their case is whatever the driver
            // reports.
            for (int i=1;i<=rsmeta.getColumnCount();i++) {
              pw.print("<column name=\"" + rsmeta.getColumnName(i) + "\">");
              // A SQL NULL prints as the text "null", because PrintWriter.print writes that for a
              // null String.
              pw.print(StringUtil.escapeHtmlLight(rs.getString(i)));
              pw.println("</column>");
            }
            pw.println("</row>");
          }
          rs.close();
          } finally {
            stmt.close();
          }
        }
      });
    }
  }

  /**
   * Tables are exported in the order they were added.
   */
  Vector tables = new Vector();
  String fileName;
  ContentManager contentManager = ContentManager.getContentManager();

  /**
   * Creates a Table object, adds is to the internal list and returns in.
   */
  public Table createTable(String name) {
    Table t = new Table(name);
    tables.addElement(t);
    return t;
  }

  /**
   * Initialize and add the constants tables.
   */
  public DataExport()
  {
    // This order sets the order of rows in the export file. PoolRule is the only table that
    // exports two columns.
    Table t = createTable("ArticleContentType");
          t.add("codeText");
    t = createTable("Articletype");
          t.add("codeText");
    t = createTable("CatalogType");
          t.add("codeText");
    t = createTable("ArticleState");
          t.add("codeText");
    t = createTable("Language");
          t.add("languageText");
    t = createTable("LinkContentType");
          t.add("codeText");
    t = createTable("PublicationType");
          t.add("codeText");
    t = createTable("SectionCategory");
          t.add("codeText");
    t = createTable("SectionType");
          t.add("codeText");
    t = createTable("MMType");
          t.add("codeText");
    t = createTable("HeadType");
          t.add("codeText");
    t = createTable("RelationType");
          t.add("codeText");
    t = createTable("EmailType");
          t.add("codeText");
    t = createTable("PersonArticleType");
          t.add("codeText");
    t = createTable("PersonPublicationType");
          t.add("codeText");
    t = createTable("MultimediaRoleType");
          t.add("codeText");
    t = createTable("ProductType");
          t.add("codeText");
    t = createTable("ReferenceType");
          t.add("codeText");
    t = createTable("EntityType");
          t.add("codeText");
    t = createTable("LayoutType");
          t.add("codeText");
    t = createTable("PoolType");
          t.add("codeText");
    t = createTable("PoolRule");
          t.add("codeText");
          t.add("ruleName");
  }

  /**
   * Iterate over the ro tables and output them to a file for later import.
   * @param pw   a PrinWriter object to write to. The file needs to be opened and closed by the user.
   */
  public void dumpTables(PrintWriter pw) throws SQLException
  {
    // All tables go inside one <constant> root element. The writer is flushed but not closed,
    // because the caller owns it.
    pw.println("<constant>");
    for (int i=0;i<tables.size();i++) {
      Table t = (Table)tables.elementAt(i);
      t.write(pw);
    }
    pw.println("</constant>");
    pw.flush();
  }


  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Writes the tables to the file given by getFileName.
   */
  public void dump() throws SQLException {
    PrintWriter pw = null;
    try {
      // A failure to open the file is only printed to stderr and dump returns normally.
      // SQLException still reaches the caller.
      pw = new PrintWriter(new FileWriter(getFileName()));
      dumpTables(pw);
    } catch (IOException ioe) {
      System.err.println(ioe.toString());
    } finally {
      if (pw != null)
        pw.close();
    }
  }

  /**
   * Command line execution of the class to create the export file.
   * Writes to the file given as first argument, or to standard output.
   */
  static public void main(String argv[]) {
    PrintWriter pw = null;
    // The first argument names the output file. Without one, the output goes to standard output.
    if (argv.length > 0) {
      try {
        pw = new PrintWriter(new FileWriter(argv[0]));
      } catch (IOException ioe) {
        System.err.println(ioe.toString());
        return;
      }
    } else {
      pw = new PrintWriter(System.out);
    }
    DataExport de = new DataExport();
    try {
      de.dumpTables(pw);
    } catch (SQLException sqle) {
      System.err.println(sqle.getMessage());
    }
  }


  /**
   * Do the export to the configured file.
   */
  public boolean handleSubmit( HttpServletRequest  request, HttpServletResponse response)
      throws java.io.IOException
      ,ServletException {
    try {
      // Returns true even when the file could not be opened, because dump only prints IOException.
      this.dump();
      return true;
    } catch (SQLException sqle) {
      // Only the message of the SQLException is kept in the ServletException.
      throw new ServletException(sqle.getMessage());
    }
  }

}
