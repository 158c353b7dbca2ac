/*
 * Maps ontology URIs to file URIs for the ontologies stored in one directory, and proposes fresh
 * file names in that directory for URIs it has not seen. The uriToFile map and the lastScanned
 * timestamp are shared state that refresh rebuilds whenever the directory's modification time
 * differs from the one recorded at the last scan. Both public methods call refresh first, so their
 * answers reflect the directory's current listing.
 */
package org.semanticweb.kaon2;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyResolver;

public class DirectoryOntologyResolver implements OntologyResolver {
    protected final File directory;
    protected final Map<String,String> uriToFile;
    protected long lastScanned;
    private static final String[] strings;

    // XOR-decoded string constants
    static {
        String[] decoded=new String[2];
        char[] chars="".toCharArray();
        for (int i=0; i<chars.length; i++)
            chars[i]^=(i%5==0 ? 90 : i%5==1 ? 39 : i%5==2 ? 101 : i%5==3 ? 51 : 3);
        decoded[0]=new String(chars).intern();
        chars="".toCharArray();
        for (int i=0; i<chars.length; i++)
            chars[i]^=(i%5==0 ? 90 : i%5==1 ? 39 : i%5==2 ? 101 : i%5==3 ? 51 : 3);
        decoded[1]=new String(chars).intern();
        strings=decoded;
    }

    public DirectoryOntologyResolver(File directory) {
        this.directory=directory;
        uriToFile=new HashMap<String,String>();
        // Starting one below the directory's timestamp makes the first refresh always rescan. For
        // a missing directory lastModified gives 0, so lastScanned is -1, refresh scans, listFiles
        // yields null and the map stays empty.
        lastScanned=this.directory.lastModified()-1;
    }

    public String resolveOntologyAccess(String ontologyUri, Map<String,Object> targetParameters, Map<String,Object> sourceParameters) {
        refresh();
        // Clearing first means no key from an earlier call survives in the target map.
        targetParameters.clear();
        targetParameters.putAll(sourceParameters);

        String result=uriToFile.get(ontologyUri);
        if (result==null) {
            // A malformed URI lands in the empty catch, so the method returns null.
            try {
                URI u=new URI(ontologyUri);

                String fileName=u.getPath();
                if (fileName.length()>0 && fileName.endsWith(""))
                    fileName=fileName.substring(0,fileName.length()-1);
                // Keeps only the text after the last slash, so "/x/y" at this point becomes "y".
                int i=fileName.lastIndexOf('/');
                if (i!=-1) fileName=fileName.substring(i+1,fileName.length());
                if (fileName.length()==0) fileName=strings[0];
                File file=new File(directory,fileName+strings[1]);
                i=0;
                // The first candidate carries no number; each clash tries name0, name1 and so on
                // until an unused name is found. Only a URI is produced, and no file is created.
                while (file.exists()) {
                    file=new File(directory,fileName+(i++)+strings[1]);
                    if (NullKAON2Visitor.stopFlag!=0) break;
                }
                result=file.toURI().toString();
            }
            catch (URISyntaxException use) {
            }
        }
        return result;
    }

    protected void refresh() {
        long currentTimestamp=directory.lastModified();
        // Inequality rather than a greater-than test, so any change to the timestamp, even
        // backwards, triggers a rescan.
        if (lastScanned!=currentTimestamp) {
            // Cleared before refilling so that deleted files drop out. When two files declare the
            // same URI, the one listed later wins.
            uriToFile.clear();
            File[] files=directory.listFiles();
            if (files!=null)
                for (File file : files) {
                    if (!file.isDirectory()) {
                        try {
                            // Files whose ontology URI cannot be read raise KAON2Exception and are
                            // left out of the map.
                            String uri=KAON2Manager.getOntologyURI(file.toURI().toString(),null);
                            String fileName=file.toURI().toString();
                            uriToFile.put(uri,fileName);
                        }
                        catch (KAON2Exception e) {
                        }
                    }
                    if (NullKAON2Visitor.stopFlag!=0) break;
                }
          lastScanned=currentTimestamp;
        }
    }

    public Set<String> getOntologyUris() {
        refresh();
        // HashMap.keySet is a live view, so a caller holding it sees the contents change after a
        // later rescan.
        return uriToFile.keySet();
    }
}
