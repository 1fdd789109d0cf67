/*
 * Adds non-null customDate and customLocation integer columns, each defaulting to 0, to
 * media_details through two ALTER TABLE statements in b.
 */
package app.room.internal

class ColumnMigration(from: Int, to: Int) : H4.a_2(from, to) {
    override fun b(database: M4.a_2) {
        database.M("ALTER TABLE media_details ADD COLUMN customDate INTEGER NOT NULL DEFAULT(0)")
        database.M("ALTER TABLE media_details ADD COLUMN customLocation INTEGER NOT NULL DEFAULT(0)")
    }
}
