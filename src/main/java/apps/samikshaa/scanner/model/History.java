/*
 * Room entity for one history entry: a file path, a date and an operation type, all stored as
 * strings, plus an integer key that Room generates.
 */
package apps.samikshaa.scanner.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity. The text columns take their names from @ColumnInfo.
 */
@Entity
public class History {
    /**
     * With autoGenerate, an id of 0 on insert counts as unset, so Room assigns the next key; setId
     * lets Room write the key back when it reads rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "file_path")
    private String filePath;

    @ColumnInfo(name = "date")
    private String date;

    @ColumnInfo(name = "operation_type")
    private String operationType;

    /**
     * The only constructor leaves id at 0, so a new entry gets a generated key when it is
     * inserted.
     */
    public History(String filePath, String date, String operationType) {
        this.filePath = filePath;
        this.date = date;
        this.operationType = operationType;
    }

    public String getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
