/*
 * Runs the plugin's SQL for three tables: users, toggled_users and reported_users. Each method
 * prepares one Querys statement on DatabaseManager's connection. The constructor passes connection
 * settings from the mysql config, and createTables creates any missing tables. Most methods print
 * a SQLException and return a fallback (0, false, "0001" or the configured null-message text), so
 * callers cannot tell an error from an empty result. getLabel2 returns fixed markers instead of
 * printing.
 */
package team.yogurt.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import team.yogurt.Managers.DatabaseManager;
import team.yogurt.PandoraReports;
import team.yogurt.Utilities;

@SuppressWarnings("all")
public class MySQL extends DatabaseManager {

    /**
     * Read once, at construction; getReportedID and getTargetUUID return it for a missing row, a
     * NULL column or a failed query.
     */
    private final String empty = PandoraReports.getReportConfig().getString("report.report-message.null");

    public MySQL() {
        super(PandoraReports.getMySql().getString("mysql.username"), PandoraReports.getMySql().getString("mysql.password"), PandoraReports.getMySql().getString("mysql.database"), PandoraReports.getMySql().getString("mysql.host"), PandoraReports.getMySql().getInt("mysql.port"), PandoraReports.getMySql().getString("mysql.extra"));
    }

    public void createTables() {
        // None of the three tables references another, so the order of these calls has no effect.
        this.generateTables(Querys.CREATE_TOGGLED_TABLE.toString()); //Create Table If Not Exist
        this.generateTables(Querys.CREATE_REPORTED_TABLE.toString()); //Create Table If Not Exist
        this.generateTables(Querys.CREATE_USERS_TABLE.toString()); //Create Table If Not Exist
    }

    public void generateTables(String query) {
        // Only this method checks isConnected; the others call getConnection directly and rely on
        // the SQLException handler.
        if (isConnected()) {
            try (PreparedStatement ps = getConnection().prepareStatement(query)) {
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Utilities.sendMessage("MySQL Error - Not connected");
        }
    }

    public void createUserPlayer(String player, String uuid) {
        try {
            // There are three outcomes: an unknown name is inserted with 0 reports, a known name
            // with a different UUID has its UUID overwritten because the name is the key, and a
            // matching UUID changes nothing. If the UUID lookup fails, it returns the fallback
            // text, which never equals the real UUID, so the UUID is rewritten.
            if (!this.userExist(player)) { // If the user is not in the database yet, create a new one
                try (PreparedStatement ps = getConnection().prepareStatement(Querys.CREATE_USER.toString())) {
                    ps.setString(1, player);
                    ps.setString(2, uuid);
                    ps.setInt(3, 0);
                    ps.executeUpdate();
                }
            } else if (this.userExist(player) && !this.getTargetUUID(player).equals(uuid)) { // If the user's UUID is different from the one on the database, we update the uuid
                try (PreparedStatement ps = getConnection().prepareStatement(Querys.UPDATE_UUID.toString())) {
                    ps.setString(1, uuid);
                    ps.setString(2, player);
                    ps.execute();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getID(String reporter) {
        // Ordering by id descending with LIMIT 1 gives this reporter's newest report. Called right
        // after createNewReport, it therefore returns that report's id, unless another report by
        // the same reporter is inserted in between.
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_ID.toString())) { // Get the last ID that the reporter has reported
            ps.setString(1, reporter);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getString("reportId");
            } else {
                return "0001";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "0001";
    }

    /**
     * The toggle state is stored as the text "true" in a VARCHAR(5) column. It starts on, and
     * isToggled compares against that text.
     */
    public void createToggledPlayer(String p) { // Create a non-existing player in the table 'toggled_users'
        try {
            if (!this.toggledExist(p)) {
                try (PreparedStatement ps = getConnection().prepareStatement(Querys.CREATE_TOGGLED_PLAYER.toString())) {
                    ps.setString(1, p);
                    ps.setString(2, "true");
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * No check is made that the id exists or is still open; an unknown id updates zero rows
     * without error, and an already closed report is overwritten.
     */
    public void closeReport(String closedby, String closedmsg, String id) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.CLOSE_REPORT.toString())) {
            ps.setString(1, closedby); // Closed by
            ps.setString(2, closedmsg); // Closed message (optional)
            ps.setString(3, id); // Report id
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both for a user with no row and on error, so the two cases look the same.
     */
    public int getReports(String target) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_REPORTS.toString())) {
            ps.setString(1, target);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getInt("reports");
            } else {
                return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void addReport(String target) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.PUT_REPORTS.toString())) {
            // The new count is computed in Java from the stored one, e.g. a stored 4 is written
            // back as 5. For an unknown target, getReports gives 0 and the UPDATE matches no row,
            // so nothing is stored.
            ps.setInt(1, this.getReports(target) + 1);
            ps.setString(2, target);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * label must be a reported_users column name. An open report's closedby is NULL, so asking for
     * it returns the fallback text, and an unknown column throws SQLException, which also ends in
     * the fallback.
     */
    public String getReportedID(String label, String ID) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.REPORT_EXIST.toString())) {
            ps.setString(1, ID);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (rs.getString(label) != null) {
                    return rs.getString(label);
                } else {
                    return empty;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return empty;
    }

    public String getTargetUUID(String target) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_TARGET_UUID.toString())) {
            ps.setString(1, target);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                if (rs.getString("uuid") != null) {
                    return rs.getString("uuid");
                } else {
                    return empty;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return empty;
    }

    public int getReportsUnClosedAmount() {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_REPORT_UNCLOSED_AMOUNT.toString())) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // The column label must match the select expression exactly as written in
                // GET_REPORT_UNCLOSED_AMOUNT.
                return rs.getInt("COUNT(*)");
            } else {
                return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public double getReportsAmount() {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_REPORT_AMOUNT.toString())) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // The int count is widened to double for the return type.
                return rs.getInt("COUNT(*)");
            } else {
                return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * "empty" means the row exists but the column is NULL; "empty2" means there is no such row or
     * the query failed, and the failure is not printed.
     */
    public String getLabel2(int id, String label) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.GET_LABEL2.toString())) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (rs.getString(label) != null) {
                    return rs.getString(label);
                } else {
                    return "empty";
                }
            } else {

                return "empty2";
            }
        } catch (SQLException e) {
            return "empty2";
        }
    }

    /**
     * Only rows with closedby NULL are touched, so reports already closed keep their original
     * closer and message.
     */
    public void closeAllReports(String closedby, String closedmsg) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.CLOSE_ALL_REPORTS.toString())) {
            ps.setString(1, closedby);
            ps.setString(2, closedmsg);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * TRUNCATE deletes every report and resets AUTO_INCREMENT, so the next report starts again at
     * id 1.
     */
    public void clearReports() {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.CLEAR_REPORTS.toString())) {
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * reportid and date are filled in by the database; closedby and closedmsg stay NULL, which is
     * what marks a report as open.
     */
    public void createNewReport(String target, String reporter, String reason, String server) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.CREATE_NEW_REPORT.toString())) {
            ps.setString(1, target);
            ps.setString(2, reporter);
            ps.setString(3, reason);
            ps.setString(4, server);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row matches; false both when no row matches and on error.
     */
    public boolean toggledExist(String player) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.TOGGLED_EXIST.toString())) {
            ps.setString(1, player);
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean reportExist(String ID) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.REPORT_EXIST.toString())) {
            ps.setString(1, ID);
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean userExist(String player) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.USER_EXIST.toString())) {
            ps.setString(1, player);
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The value is stored as given; an unknown player matches no row, so nothing changes.
     */
    public void togglePlayer(String player, String value) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.PUT_PLAYER.toString())) {
            ps.setString(1, value);
            ps.setString(2, player);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isToggled(String player) {
        try (PreparedStatement ps = getConnection().prepareStatement(Querys.IS_TOGGLED.toString())) {
            ps.setString(1, player);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Only the exact text "true" counts as toggled; "TRUE" or "false" give false.
                return rs.getString("istoggled").equals("true");
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
