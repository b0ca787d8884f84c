package sqlplus;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for Oracle's SQL*Plus, the sqlplus host program of an Oracle home (its launcher is
 * stubs/oraclehome/bin/sqlplus). The database tool runs it on the command file it writes for each
 * update script; here it runs that file against the H2 database over JDBC:
 *
 * <pre>
 *   sqlplus [-L] [-S] user/password@jdbcUrl|/nolog @commandFile
 * </pre>
 *
 * It knows the SQL*Plus commands that the tool's command files use: CONNECT user/password@jdbcUrl,
 * SET ECHO ON|OFF, SET ERRORLOGGING ON TABLE t | OFF (each failed statement is written to table t:
 * USERNAME, TIMESTAMP, SCRIPT, MESSAGE, STATEMENT), WHENEVER SQLERROR EXIT [SQL.SQLCODE|n]
 * [COMMIT|ROLLBACK] | CONTINUE, SPOOL file | OFF,
 * &#64;file and &#64;&#64;file, PROMPT and EXIT [n] [COMMIT|ROLLBACK]; any other SET has no effect.
 * A SQL statement ends with ';' at the end of a line or with a line holding only '/'; a PL/SQL block
 * (DECLARE, BEGIN, CREATE PROCEDURE/FUNCTION/PACKAGE/TRIGGER/TYPE) ends with a line holding '/'.
 * H2 has no PL/SQL: an anonymous block made of SQL statements, with at most an
 * EXCEPTION WHEN DUP_VAL_ON_INDEX THEN handler, is run statement by statement (the form that the tool
 * writes); any other block goes to H2 as it is, and H2 refuses it. Exit code: 0, or the code of the
 * failed statement (its vendor code modulo 256, 1 where that gives 0) after WHENEVER SQLERROR EXIT
 * SQL.SQLCODE. EXIT commits unless told to roll back, as SQL*Plus does.
 */
public class SqlPlus {

  private static final Pattern BLOCK_START = Pattern.compile(
      "(?is)^(DECLARE|BEGIN)\\b.*|^CREATE\\s+(OR\\s+REPLACE\\s+)?(EDITIONABLE\\s+|NONEDITIONABLE\\s+)?"
          + "(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE)\\b.*");
  private static final Pattern SIMPLE_BLOCK = Pattern.compile(
      "(?is)^\\s*(?:DECLARE\\s+)?BEGIN\\s(.*)\\bEND\\s*;?\\s*$");
  private static final Pattern DUP_VAL_ON_INDEX = Pattern.compile(
      "(?is)\\bEXCEPTION\\s+WHEN\\s+DUP_VAL_ON_INDEX\\s+THEN\\b");
  /** H2's code of a unique key violation: Oracle's DUP_VAL_ON_INDEX. */
  private static final int DUPLICATE_KEY = 23505;

  private Connection connection;
  private String user;
  private boolean echo;
  private String errorLogTable;
  private boolean exitOnError;
  private boolean rollbackOnErrorExit;
  private PrintWriter spool;

  /** Thrown to leave all scripts at EXIT or at an error after WHENEVER SQLERROR EXIT. */
  private static class Exit extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int code;
    private final boolean rollback;

    Exit(int code, boolean rollback) {
      this.code = code;
      this.rollback = rollback;
    }
  }

  public static void main(String[] args) {
    String logon = null;
    String script = null;
    for (String arg : args) {
      if (arg.startsWith("@"))
        script = arg.substring(1);
      else if (!arg.startsWith("-") && logon == null)
        logon = arg;
    }
    if (logon == null || script == null) {
      System.out.println("Usage: sqlplus [-L] [-S] user/password@jdbcUrl|/nolog @commandFile");
      System.exit(1);
    }
    SqlPlus sqlPlus = new SqlPlus();
    try {
      if (!logon.equalsIgnoreCase("/nolog"))
        sqlPlus.connect(logon);
    } catch (SQLException ex) {
      System.out.println("ERROR: " + ex.getMessage());
      System.exit(1);
    }
    int code = 0;
    boolean rollback = false;
    try {
      sqlPlus.runScript(fileOf(script, Paths.get("")));
    } catch (Exit exit) {
      code = exit.code;
      rollback = exit.rollback;
    }
    System.exit(sqlPlus.close(rollback, code));
  }

  /**
   * @return the script's path; a name without extension gets ".sql", as in SQL*Plus
   */
  private static Path fileOf(String name, Path folder) {
    String file = name.trim();
    if (file.startsWith("\"") && file.endsWith("\"") && file.length() > 1)
      file = file.substring(1, file.length() - 1);
    if (!Paths.get(file).getFileName().toString().contains("."))
      file += ".sql";
    return folder.resolve(file);
  }

  /**
   * Logs on as user/password@jdbcUrl, in place of the connection before.
   */
  private void connect(String logon) throws SQLException {
    int slash = logon.indexOf('/');
    String user = slash < 0 ? logon : logon.substring(0, slash);
    String rest = slash < 0 ? "" : logon.substring(slash + 1);
    int at = rest.indexOf('@');
    String password = at < 0 ? rest : rest.substring(0, at);
    String url = at < 0 ? "" : rest.substring(at + 1);
    Connection newConnection = DriverManager.getConnection(url, user, password);
    newConnection.setAutoCommit(false);
    if (connection != null)
      connection.close();
    connection = newConnection;
    this.user = user;
  }

  private int close(boolean rollback, int code) {
    try {
      if (connection != null) {
        if (rollback)
          connection.rollback();
        else
          connection.commit();
        connection.close();
      }
    } catch (SQLException ex) {
      print("ERROR: " + ex.getMessage());
      code = code == 0 ? 1 : code;
    }
    if (spool != null)
      spool.close();
    return code;
  }

  private void print(String text) {
    System.out.println(text);
    if (spool != null) {
      spool.println(text);
      spool.flush();
    }
  }

  private void runScript(Path file) {
    List<String> lines;
    try {
      lines = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).lines().collect(Collectors.toList());
    } catch (IOException ex) {
      print("SP2-0310: unable to open file \"" + file + "\"");
      return;
    }
    List<String> buffer = null;
    boolean block = false;
    for (String line : lines) {
      String trimmed = line.trim();
      if (buffer == null) {
        if (trimmed.isEmpty() || trimmed.startsWith("--") || trimmed.equals("/")
            || trimmed.toUpperCase(Locale.ROOT).matches("REM(ARK)?(\\s.*)?"))
          continue;
        if (isCommand(trimmed)) {
          if (echo)
            print(line);
          command(trimmed, file);
          continue;
        }
        buffer = new ArrayList<String>();
        block = BLOCK_START.matcher(trimmed).matches();
      }
      if (trimmed.equals("/")) {
        execute(String.join("\n", buffer), block, file);
        buffer = null;
      } else if (!block && trimmed.endsWith(";")) {
        buffer.add(line.substring(0, line.lastIndexOf(';')));
        execute(String.join("\n", buffer), false, file);
        buffer = null;
      } else {
        buffer.add(line);
      }
    }
  }

  private static boolean isCommand(String line) {
    if (line.startsWith("@"))
      return true;
    String[] words = line.toUpperCase(Locale.ROOT).split("\\s+");
    switch (words[0]) {
      case "SET":
        // SET TRANSACTION, SET ROLE and SET CONSTRAINTS are SQL
        return words.length < 2 || !words[1].matches("TRANSACTION|ROLE|CONSTRAINTS?");
      case "CONNECT":
      case "CONN":
      case "SPOOL":
      case "WHENEVER":
      case "EXIT":
      case "QUIT":
      case "PROMPT":
        return true;
      default:
        return false;
    }
  }

  private void command(String line, Path script) {
    if (line.startsWith("@@")) {
      runScript(fileOf(line.substring(2), script.toAbsolutePath().getParent()));
      return;
    }
    if (line.startsWith("@")) {
      runScript(fileOf(line.substring(1), Paths.get("")));
      return;
    }
    String[] words = line.split("\\s+");
    String first = words[0].toUpperCase(Locale.ROOT);
    String second = words.length > 1 ? words[1].toUpperCase(Locale.ROOT) : "";
    switch (first) {
      case "SET":
        if (second.equals("ECHO"))
          echo = words.length > 2 && words[2].equalsIgnoreCase("ON");
        else if (second.equals("ERRORLOGGING"))
          errorLogTable = words.length > 2 && words[2].equalsIgnoreCase("ON")
              ? (words.length > 4 && words[3].equalsIgnoreCase("TABLE") ? words[4] : "SPERRORLOG") : null;
        break;
      case "SPOOL":
        if (spool != null) {
          spool.close();
          spool = null;
        }
        if (!second.isEmpty() && !second.equals("OFF")) {
          String name = line.substring(words[0].length()).trim();
          Path file = Paths.get(name.contains(".") ? name : name + ".lst");
          try {
            spool = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8));
          } catch (IOException ex) {
            print("SP2-0606: Cannot create SPOOL file \"" + file + "\"");
          }
        }
        break;
      case "WHENEVER":
        if (second.equals("SQLERROR")) {
          exitOnError = words.length > 2 && words[2].equalsIgnoreCase("EXIT");
          rollbackOnErrorExit = line.toUpperCase(Locale.ROOT).matches(".*\\bROLLBACK\\s*$");
        }
        break;
      case "EXIT":
      case "QUIT":
        int code = 0;
        if (second.matches("\\d+"))
          code = Integer.parseInt(second);
        else if (second.equals("FAILURE"))
          code = 1;
        throw new Exit(code, line.toUpperCase(Locale.ROOT).matches(".*\\bROLLBACK\\s*$"));
      case "PROMPT":
        print(line.substring(words[0].length()).trim());
        break;
      case "CONNECT":
      case "CONN":
        try {
          connect(words.length > 1 ? words[1] : "");
        } catch (SQLException ex) {
          error(ex, first, script);
        }
        break;
      default:
        break;
    }
  }

  private void execute(String sql, boolean block, Path script) {
    if (echo)
      print(sql + (block ? "\n/" : ";"));
    try {
      Matcher simple = SIMPLE_BLOCK.matcher(sql);
      if (block && simple.matches() && !hasOtherPlSql(simple.group(1)))
        runBlock(simple.group(1));
      else
        runStatement(sql);
    } catch (SQLException ex) {
      error(ex, sql, script);
    }
  }

  /**
   * @return whether the block's body holds more than SQL statements and a DUP_VAL_ON_INDEX handler
   */
  private static boolean hasOtherPlSql(String body) {
    String rest = DUP_VAL_ON_INDEX.matcher(body).replaceFirst(" ");
    return rest.toUpperCase(Locale.ROOT).matches("(?s).*\\b(EXCEPTION|IF|LOOP|DECLARE|BEGIN)\\b.*")
        || rest.contains(":=");
  }

  private void runBlock(String body) throws SQLException {
    Matcher handler = DUP_VAL_ON_INDEX.matcher(body);
    boolean hasHandler = handler.find();
    String main = hasHandler ? body.substring(0, handler.start()) : body;
    String onDuplicate = hasHandler ? body.substring(handler.end()) : null;
    try {
      for (String sql : splitStatements(main))
        runStatement(sql);
    } catch (SQLException ex) {
      if (onDuplicate == null || ex.getErrorCode() != DUPLICATE_KEY)
        throw ex;
      for (String sql : splitStatements(onDuplicate))
        runStatement(sql);
    }
    print("PL/SQL procedure successfully completed.");
  }

  /**
   * @return the statements of a block's body, split at the semicolons outside quotes; NULL
   *         statements left out
   */
  private static List<String> splitStatements(String body) {
    List<String> statements = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    boolean quoted = false;
    for (char c : body.toCharArray()) {
      if (c == '\'')
        quoted = !quoted;
      if (c == ';' && !quoted) {
        addStatement(statements, current.toString());
        current.setLength(0);
      } else {
        current.append(c);
      }
    }
    addStatement(statements, current.toString());
    return statements;
  }

  private static void addStatement(List<String> statements, String sql) {
    String statement = sql.trim();
    if (!statement.isEmpty() && !statement.equalsIgnoreCase("NULL"))
      statements.add(statement);
  }

  private void runStatement(String sql) throws SQLException {
    try (Statement statement = connection.createStatement()) {
      if (statement.execute(sql)) {
        try (ResultSet rs = statement.getResultSet()) {
          printRows(rs);
        }
      } else {
        String verb = sql.trim().split("\\s+")[0].toUpperCase(Locale.ROOT);
        print(verb.matches("INSERT|UPDATE|DELETE|MERGE")
            ? statement.getUpdateCount() + " row(s) processed." : "Statement processed.");
      }
    }
  }

  private void printRows(ResultSet rs) throws SQLException {
    ResultSetMetaData meta = rs.getMetaData();
    StringBuilder header = new StringBuilder();
    for (int i = 1; i <= meta.getColumnCount(); i++)
      header.append(i > 1 ? "\t" : "").append(meta.getColumnLabel(i));
    print(header.toString());
    int rows = 0;
    while (rs.next()) {
      StringBuilder row = new StringBuilder();
      for (int i = 1; i <= meta.getColumnCount(); i++)
        row.append(i > 1 ? "\t" : "").append(rs.getString(i));
      print(row.toString());
      rows++;
    }
    print(rows + " row(s) selected.");
  }

  private void error(SQLException ex, String sql, Path script) {
    print("ERROR: " + ex.getMessage());
    if (errorLogTable != null) {
      try (PreparedStatement log = connection.prepareStatement("INSERT INTO " + errorLogTable
          + " (USERNAME, TIMESTAMP, SCRIPT, MESSAGE, STATEMENT) VALUES (?, ?, ?, ?, ?)")) {
        log.setString(1, user.toUpperCase(Locale.ROOT));
        log.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
        log.setString(3, script.toString());
        String message = String.valueOf(ex.getMessage());
        log.setString(4, message.length() > 4000 ? message.substring(0, 4000) : message);
        log.setString(5, sql);
        log.executeUpdate();
      } catch (SQLException logEx) {
        print("SP2-1519: Unable to write to the error log table " + errorLogTable + ": " + logEx.getMessage());
      }
    }
    if (exitOnError) {
      int code = ex.getErrorCode() % 256;
      throw new Exit(code == 0 ? 1 : code, rollbackOnErrorExit);
    }
  }
}
