/*
 * Holds each SQL statement the MySQL class runs, one per constant; toString returns the raw text
 * passed to prepareStatement. The ? markers are bound by position in the calling methods, so
 * reordering them here needs matching changes to the setString/setInt indexes there.
 */
package team.yogurt.MySQL;

public enum Querys {

    /**
     * username is the primary key, so inserting an existing name fails; createUserPlayer checks
     * userExist first to avoid this.
     */
    CREATE_USERS_TABLE("CREATE TABLE IF NOT EXISTS users (username VARCHAR(16),uuid VARCHAR(50),reports INT(255),PRIMARY KEY (username));"),
    /**
     * username has no unique constraint here, so duplicate rows are possible; createToggledPlayer
     * prevents them by checking toggledExist before inserting.
     */
    CREATE_TOGGLED_TABLE("CREATE TABLE IF NOT EXISTS toggled_users (id BIGINT PRIMARY KEY AUTO_INCREMENT,username VARCHAR(16),istoggled VARCHAR(5));"),
    /**
     * ZEROFILL pads the displayed id to four digits, e.g. 7 shows as 0007. A NULL closedby marks a
     * report as open, and date defaults to the insert time.
     */
    CREATE_REPORTED_TABLE("CREATE TABLE IF NOT EXISTS reported_users (reportid INT(4) ZEROFILL NOT NULL AUTO_INCREMENT,target VARCHAR(16),reporter VARCHAR(16),reason VARCHAR(100),server VARCHAR(24),closedby VARCHAR(16),closedmsg VARCHAR(200), date DATETIME DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (reportid));"),

    // DELETE - UPDATE
    CLOSE_ALL_REPORTS("UPDATE reported_users SET closedby = ?, closedmsg = ? WHERE closedby IS NULL"),
    CLEAR_REPORTS("TRUNCATE reported_users;"),


    // EXIST
    IS_TOGGLED("SELECT istoggled FROM toggled_users WHERE username=?;"),
    TOGGLED_EXIST("SELECT * FROM toggled_users WHERE username=?;"),
    USER_EXIST("SELECT * FROM users WHERE username=?;"),
    REPORT_EXIST("SELECT * FROM reported_users WHERE reportId=?;"),

    // INSERT INTO = CREATE - INSERT
    CREATE_TOGGLED_PLAYER("INSERT INTO toggled_users (username, istoggled) VALUES (?, ?);"),
    CREATE_USER("INSERT INTO users (username, uuid, reports) VALUES (?, ?, ?);"),
    CREATE_NEW_REPORT("INSERT INTO reported_users (target, reporter, reason, server) VALUES (?, ?, ?, ?);"),


    // UPDATE SET = SET - CLOSE
    PUT_PLAYER("UPDATE toggled_users SET istoggled = ? WHERE username = ?;"),
    PUT_REPORTS("UPDATE users SET reports = ? WHERE username = ?;"),
    CLOSE_REPORT("UPDATE reported_users SET closedby = ?, closedmsg = ? WHERE reportId = ?"),
    UPDATE_UUID("UPDATE users SET uuid = ? WHERE username = ?;"),


    // SELECT * FROM TABLE
    GET_LABEL("SELECT * FROM reported_users;"),
    GET_LABEL2("SELECT * FROM reported_users WHERE reportid=?;"),

    // SELECT SOMETHING
    GET_REPORTS("SELECT reports FROM users WHERE username=?;"),
    GET_ID("SELECT reportId FROM reported_users WHERE reporter = ? ORDER BY reportId DESC LIMIT 1;"),
    GET_TARGET_UUID("SELECT uuid FROM users WHERE username=?;"),
    /**
     * The COUNT(*) label produced here is the name getReportsUnClosedAmount reads back.
     */
    GET_REPORT_UNCLOSED_AMOUNT("SELECT COUNT(*) FROM reported_users WHERE closedby IS NULL;"),
    GET_REPORT_AMOUNT("SELECT COUNT(*) FROM reported_users");

    private final String query;

    Querys(String query) {
        this.query = query;
    }

    @Override
    public String toString() {
        return query;
    }
}
