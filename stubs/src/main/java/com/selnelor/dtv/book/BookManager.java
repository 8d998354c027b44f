/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.book;

import com.selnelor.dtv.DataFile;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The booked tasks of the data file. */
public class BookManager {
    private final List<BookTask> mTasks = new ArrayList<>();

    public BookManager() {
        JSONArray tasks = DataFile.get().optJSONArray("bookTasks");
        long baseTime = System.currentTimeMillis();
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            mTasks.add(new BookTask(tasks.optJSONObject(i), baseTime));
        }
    }

    public BookTask getTaskByID(int id) {
        for (BookTask task : mTasks) {
            if (task.getID() == id) {
                return task;
            }
        }
        return null;
    }
}
