package net.syneren.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.syneren.common.member.interfaces.GlobalMember;

public class DatabaseHelper {

    /**
     * Builds, without running, the statement that writes member.getData() (column to value) to the
     * member's row of table. With hasUserId (the row exists) an UPDATE; else an INSERT that updates
     * the row instead when one exists by now. Other columns stay untouched.
     */
    public static PreparedStatement updateOrInsertData(Connection connection, String table, GlobalMember member,
                                                       boolean hasUserId) throws SQLException {
        final Map<String, Object> data = member.getData();
        final List<String> columns = new ArrayList<>(data.keySet());
        final String sql = hasUserId
                ? "UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE user_id = ?"
                : "INSERT INTO " + table + " (user_id, " + String.join(", ", columns) + ") VALUES (?"
                        + ", ?".repeat(columns.size()) + ") ON DUPLICATE KEY UPDATE "
                        + columns.stream().map(c -> c + " = VALUES(" + c + ")").collect(Collectors.joining(", "));

        final PreparedStatement statement = connection.prepareStatement(sql);
        int index = 1;
        if (!hasUserId) statement.setInt(index++, member.getUserId());
        for (final String column : columns) {
            statement.setObject(index++, data.get(column));
        }
        if (hasUserId) statement.setInt(index, member.getUserId());
        return statement;
    }

}
