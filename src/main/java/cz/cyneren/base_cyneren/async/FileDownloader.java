/*
 * Saves a file fetched over HTTP into a fixed folder under external storage, and checks whether a
 * file of a given name is already in that folder. downloadFile returns true only when the file is
 * created and the whole response body is copied into it, and false on any caught I/O or URL error.
 * exists never creates the folder.
 */
package cz.cyneren.base_cyneren.async;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Download file and save to external storage
 */
public class FileDownloader {
  public static final String PDF_EXTENSION = ".pdf";
  private static final int MEGABYTE = 1024 * 1024;

  public static boolean downloadFile(String urlPath, String fileName) {
    // Both methods build the folder path from the same storage root and folder name, so exists
    // looks exactly where downloadFile writes.
    String extStorage = Environment.getExternalStorageDirectory().toString();
    File folder = new File(extStorage, "cks2016abstracts");
    if (!folder.exists()) {
      folder.mkdir();
    }

    File pdfFile = new File(folder, fileName);
    try {
      // createNewFile leaves an existing file in place, but the FileOutputStream below truncates
      // it, so a repeat download overwrites the old content.
      pdfFile.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    try {
      URL url = new URL(urlPath);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.connect();

      InputStream inputStream = urlConnection.getInputStream();
      FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
      // Copies in chunks of up to 1 MiB (1024 * 1024 bytes) until read returns -1 at end of
      // stream; each write uses only the byteRead bytes actually filled.
      byte[] buffer = new byte[MEGABYTE];
      int byteRead = -1;
      while ((byteRead = inputStream.read(buffer)) > 0) {
        fileOutputStream.write(buffer, 0, byteRead);
      }
      // The streams are closed only on success; on an exception the file may be left partly written.
      fileOutputStream.close();
      inputStream.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static boolean exists(String fileName) {
    String extStorage = Environment.getExternalStorageDirectory().toString();
    File folder = new File(extStorage, "cks2016abstracts");
    if (folder.exists()) {
      File file = new File(folder, fileName);
      if (file.exists())
        return true;
      else
        return false;
    }
    return false;
  }
}
