package app.listener;

import com.lib.MsgContent;

/**
 * Told the files a record search found: their names and paths.
 */
public interface SearchResultListener {
    void onFilesFound(String[] names, String[] paths, MsgContent msgContent);
}
