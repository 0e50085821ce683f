package app.resources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Base class for accessing file and asset resources. */
public abstract class AbsResource {

  private NameFilter assetResolver;

  /** Opens an output stream for writing to the supplied path. */
  public static DataOutputStream openOutputStream(String path, boolean append) {
    File file = new File(path);
    FileOutputStream output;
    try {
      output = new FileOutputStream(file, append);
    } catch (FileNotFoundException e) {
      throw new RuntimeException("Unable to create/access file for writing: '" + path + "'.");
    }
    return new DataOutputStream(new BufferedOutputStream(output));
  }

  /** Lists the contents of a directory */
  protected static String[] listFiles(String path) {
    File file = new File(path);
    return file.list();
  }

  /** Opens a file for reading by its path */
  protected static InputStream openFile(String path) throws FileNotFoundException {
    File file = new File(path);
    return new FileInputStream(file);
  }

  /**
   * Copies a file resource by its path to the target location.
   *
   * @param source The source path of the file.
   * @param dest   The destination path of the file.
   */
  public void copyFile(String source, String dest) {
    // A source counts as a directory when it is an asset that cannot be opened, or a file-system
    // directory. Either one is rejected, so only single resources are streamed here.
    if(source.startsWith("assets:")?isDirectory(source):new File(source).isDirectory()) throw new RuntimeException("ERROR: '" + source + "' is a directory! Use copyResource instead!");
    // Both streams are closed whether or not the copy succeeds. An IOException is rethrown with
    // both paths in the message.
    try (DataInputStream input = openInput(source);
         DataOutputStream output = openOutputStream(dest, false)) {
      // Data moves in 16 KiB chunks. The loop stops on the first read that returns zero or less,
      // so the end of stream (-1) ends it.
      byte[] buff = new byte[16384];
      int len;
      while((len = input.read(buff)) > 0) output.write(buff, 0, len);
    } catch (IOException e) {
      throw new RuntimeException("ERROR: Could not copy FileResource '" + source + "' to '" + dest + "'!", e);
    }
  }

  /**
   * List all child resources of a resource.
   *
   * @param path The path to the resource.
   * @return An array of resource names.
   */
  public String[] listResources(String path) {
    try {
      validatePath(path);
      // "assets:" is seven characters, so substring(7) passes the asset-relative name on; for
      // example, "assets:kits/a" becomes "kits/a".
      return path.startsWith("assets:") ? listAssets(path.substring(7)) : listFiles(path);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  protected abstract String[] listAssets(String path) throws IOException;

  /**
   * Reads out the content of a Resource.
   *
   * @param path The path to the resource.
   * @return An InputStream that can be used to read the resource.
   */
  public DataInputStream openInput(String path) {
    try {
      validatePath(path);
      // This uses the same prefix rule as listResources. Any IOException, including a missing
      // file, is rethrown unchecked.
      InputStream stream = path.startsWith("assets:") ? openAsset(path.substring(7)) : openFile(path);
      return new DataInputStream(new BufferedInputStream(stream));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  protected abstract InputStream openAsset(String path) throws IOException;

  /** Resolves a path to its application-relative path. */
  public String resolvePath(String path) {
    validatePath(path);
    // Asset paths lose their "assets:" prefix. Every other path is returned unchanged.
    return path.startsWith("assets:") ? path.substring(7) : path;
  }

  /** Reads the resource size in bytes. */
  public long getResourceSize(String path) {
    DataInputStream input = null;
    try {
      input = openInput(path);
      // available() is taken as the size. It reports the bytes readable without blocking, so it
      // equals the full length only where the stream reports it that way. Any failure, including a
      // missing resource, yields 0.
      return input.available();
    } catch (Exception e) {
      return 0;
    } finally {
      // Close errors are ignored because the size has already been read.
      if(input != null) try {input.close();} catch(IOException e){}
    }
  }

  /**
   * Checks whether a resource cannot be opened for reading, which is the case for directories.
   * If an asset resolver is set, asset paths are checked by it instead.
   *
   * @param path The child file path.
   * @return True if the resource could not be opened.
   */
  public boolean isDirectory(String path) {
    // The resolver receives the asset name without its prefix, and its answer replaces the open
    // test.
    if(assetResolver != null && path.startsWith("assets:")) return assetResolver.accept(path.substring(7));
    FilterInputStream in = null;
    try {
      in = openInput(path);
      if(in != null) in.close();
    } catch (Exception x) {
    }
    // in stays null only when openInput threw. The result is true exactly when opening failed, and
    // a resource that opens, even an empty file, gives false.
    return in == null;
  }

  /**
   * Estimates the delta file size when copying a file. May be a negative value if the target file is already bigger
   * than the source file.
   *
   * @param source The source path of the file.
   * @param dest   The destination path of the file.
   */
  public long getFileSizeDelta(String source, String dest) {
    // This is the same directory rule as in copyFile.
    if(source.startsWith("assets:")?isDirectory(source):new File(source).isDirectory()) throw new RuntimeException("ERROR: '" + source + "' is a directory! Use copyResource instead!");
    FilterInputStream in = openInput(source);

    File file = new File(dest);
    long destSize = 0;
    // A missing destination counts as size 0, so the delta is then the full source size.
    if(file.exists()) destSize = file.length();

    long srcSize;
    try {
      srcSize = in.available();
      in.close();
    } catch (IOException e) {
      throw new RuntimeException("ERROR: Could not get the size of FileResource '" + source + "!", e);
    }

    // For example, a 5000-byte source over a 3000-byte target gives 2000, and over an 8000-byte
    // target gives -3000.
    return srcSize - destSize;
  }

  /**
   * Copies a resource by its path to a destination, recursing into directories.
   *
   * @param source The source resource path.
   * @param dest   The destination path.
   */
  public void copyResource(String source, String dest) {
    if(source.startsWith("assets:")?isDirectory(source):new File(source).isDirectory()) {
      File dir = new File(dest);
      // mkdir creates only the last level, so the parent of dest must already exist. An existing
      // dest directory is reused.
      if(!dir.exists() && !dir.mkdir()) throw new RuntimeException("ERROR: Could not copy Resource '" + source + "' to '" + dest + "'!");
      String[] childs = listResources(source);
      // Children are addressed by joining with "/", and the recursion follows the same directory
      // rule at every level.
      for (int i = 0; i < childs.length; i++) copyResource(source + "/" + childs[i], dest + "/" + childs[i]);
    } else {
      copyFile(source, dest);
    }
  }

  /**
   * Estimates the delta resource size when copying a resource. May be a negative value if the target file is already
   * bigger than the source file.
   *
   * @param source The source path of the resource.
   * @param dest   The destination path of the resource.
   */
  public long getResourceSizeDelta(String source, String dest) {
    long sum = 0;
    if(source.startsWith("assets:")?isDirectory(source):new File(source).isDirectory()) {
      String[] childs = listResources(source);
      // Directory deltas are the sum of all descendant file deltas.
      for (int i = 0; i < childs.length; i++) sum += getResourceSizeDelta(source + "/" + childs[i], dest + "/" + childs[i]);
    } else {
      sum += getFileSizeDelta(source, dest);
    }
    return sum;
  }

  /**
   * Deletes a resource. The boolean flag determines whether directories should recursively be deleted.
   *
   * @param path        the path to the resource.
   * @param deleteFiles If set, non-empty directories are deleted recursively; otherwise they cause an exception.
   */
  public void deleteResource(String path, boolean deleteFiles) {
    File file = new File(path);
    if(file.isDirectory()) {
      String[] childs = file.list();
      for (int i = 0; i < childs.length; i++) {
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory. Without the flag, the first child throws before anything is deleted.
        if(deleteFiles) deleteResource(file + "/" + childs[i], deleteFiles);
        else throw new RuntimeException("ERROR: The directory is not empty! Use the recursive flag to delete recursively!");
      }
    }
    // This also throws for a plain file or a path that does not exist, since delete then returns
    // false.
    if(!file.delete()) throw new RuntimeException("ERROR: Could not delete resource '" + path + "'!");
  }

  /**
   * The path is returned unchanged. Callers in this file ignore the return value and rely only on
   * the call.
   */
  public String validatePath(String path) {
    return path;
  }
}
