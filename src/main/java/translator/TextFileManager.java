/*
 * Reads and writes text files at paths resolved against the shared static prefix currentPath, so
 * changing it moves every later read and write. Errors are logged or printed, not thrown.
 */
package translator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextFileManager 
{
    public static String currentPath = "src/";
    /**
     * To get text content of a text file
     * @param fileUrl
     * @return 
     */
    public String readTextFile(String fileUrl)
    {
        String stringToReturn = "";
        fileUrl = currentPath + fileUrl;
        try
        {
            InputStream ips=new FileInputStream(fileUrl); 
            // No charset is given, so the file is decoded with the platform default.
            InputStreamReader ipsr=new InputStreamReader(ips);
            BufferedReader br=new BufferedReader(ipsr);
            
            String ligne;
            
            // readLine strips line ends, so each line gets \n back, including the last. On
            // IOException the text read so far is returned.
            while ((ligne=br.readLine())!=null)
            {
                stringToReturn += ligne+'\n';
            }
            
            br.close(); 
        }		
        catch (IOException ex)
        {
            Logger.getLogger(TextFileManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return stringToReturn;
    }
    
    /**
     * To add a text in a textFile
     * @param stringToAdd
     * @param fileUrl 
     */
    public void addToTextFile(String stringToAdd,String fileUrl)
    {
        fileUrl = currentPath + fileUrl;
        try 
        {
            // FileWriter without the append flag replaces the file's contents, and println adds a
            // line separator.
            FileWriter fw = new FileWriter(fileUrl);
            BufferedWriter bw = new BufferedWriter(fw);
            PrintWriter outFile = new PrintWriter(bw);

            outFile.println(stringToAdd);

            //Close the file.
            outFile.close();
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }
    }
}
