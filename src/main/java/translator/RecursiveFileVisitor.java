/*
 * Walks a file or folder tree depth first and hands files to the subclass's processFile; the
 * filter only screens files found inside folders.
 */
package translator;

import java.io.File;
import java.io.FileFilter;

/**
 * Calls processFile for a file, or for each file under a folder that the filter accepts.
 */
public abstract class RecursiveFileVisitor {

    private File file;
    private FileFilter filter;

    public RecursiveFileVisitor(File file, FileFilter filter) {
        this.file = file;
        this.filter = filter;
    }

    public RecursiveFileVisitor(File file) {
        this(file, null);
    }

    public RecursiveFileVisitor(String filename) {
        this(new File(filename));
    }

    public RecursiveFileVisitor() {
    }

    public abstract void processFile(File f);

    public void visit() {
        visit(file);
    }

    /**
     * A start that is not a folder is processed even when the filter would reject it.
     */
    private void visit(File f) {
        if (!f.isDirectory()) {
            processFile(f);
            return;
        }
        File[] children = f.listFiles();
        // listFiles gives null when the folder can't be listed, so that folder is skipped without
        // error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are always descended into, whatever the filter says.
            if (child.isDirectory()) {
                visit(child);
            } else if (filter == null || filter.accept(child)) {
                processFile(child);
            }
        }
    }
}
