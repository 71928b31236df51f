/*
 * Writes a translation text to a file under a target directory, at the same relative position the
 * source file has under a root source directory. pack skips missing sources and directories. It
 * compares the slash-split depths of the root and source paths to find the directories in between,
 * creates them under the target, and writes the text under the source's file name. Setting the
 * target also creates that directory when it is missing.
 */
package translator.commands.adapters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.Utils;

/**
 * Writes each traduction into the target directory, mirroring the
 * source file's position under the root source directory.
 */
public class FilePacker implements TraductionPacker {

    /** Directory to write traduction in. */
    private File dirTarget;
    /** Root source directory. */
    private File rootSrc;

    /**
     * Constructor.
     * 
     * @param dirTarget Directory to write traduction in.
     * @param rootSrc Root source directory.
     */
    public FilePacker(String dirTarget, String rootSrc) {
        this.setDirTarget(dirTarget);
        this.setRootSrc(rootSrc);
    }

    public FilePacker(File dirTarget, File rootSrc) {
        this.setDirTarget(dirTarget);
        this.setRootSrc(rootSrc);
    }

    /**
     * Leaves both directories null; setDirTarget and setRootSrc must be called before pack, which
     * reads both.
     */
    public FilePacker() {
    }

    @Override
    public void pack(String traduction, String fileSrc, String lang) {
        Path ps = Paths.get(fileSrc);
        if (!Files.exists(ps)) {
            return;
        }
        File fs = ps.toFile();
        if (fs.isDirectory()) {
            return;
        }

        String rootPath = this.getRootSrcPath();
        // The source segments past the root's segment count are taken as the relative part,
        // without checking that the leading segments match the root.
        String[] rootPathDecomp = rootPath.split("/");
        String[] fileSrcPathDecomp = fs.getAbsolutePath().split("/");

        int diff = fileSrcPathDecomp.length - rootPathDecomp.length;
        if (diff < 0) {
            return;
        }
        String relativeRad = "";
        if (diff != 0) {
            // With root /a/b (segments "", a, b) and source /a/b/c/d.txt (five segments), diff is
            // 2, so one segment, c, is copied; the last segment, the file name, is always left
            // out.
            String[] relativeRadDecomp = new String[diff - 1];
            for (int i = 0; i < diff - 1; i++) {
                relativeRadDecomp[i] = fileSrcPathDecomp[rootPathDecomp.length + i];
            }

            relativeRad = Utils.join(relativeRadDecomp, "/");
        }

        try {
            if (!relativeRad.isEmpty()) {
                Files.createDirectories(Paths.get(this.dirTarget.getAbsolutePath(), relativeRad));
            }
            Utils.writeInFile(this.dirTarget.getAbsolutePath() + "/" + relativeRad + "/" + fs.getName(), traduction);
        } catch (IOException ex) {
            Logger.getLogger(FilePacker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getDirTargetPath() {
        return dirTarget.getAbsolutePath();
    }

    public File getDirTarget() {
        return dirTarget;
    }

    public final void setDirTarget(String dirTarget) {
        this.setDirTarget(Paths.get(dirTarget).toFile());
    }

    public final void setDirTarget(File dirTarget) {
        this.dirTarget = dirTarget;
        // A missing directory is created with its parents right away; a failure is only logged,
        // and the field keeps the new value.
        if (!dirTarget.exists()) {
            try {
                Files.createDirectories(dirTarget.toPath());
            } catch (IOException ex) {
                Logger.getLogger(FilePacker.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public String getRootSrcPath() {
        return rootSrc.getAbsolutePath();
    }

    public File getRootSrc() {
        return rootSrc;
    }

    public final void setRootSrc(String rootSrc) {
        this.rootSrc = Paths.get(rootSrc).toFile();
    }

    public final void setRootSrc(File rootSrc) {
        this.rootSrc = rootSrc;
    }
    
}
