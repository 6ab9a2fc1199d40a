import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The HTTP client of the score upload. The answer's lines become the rows of response, their
 * fields split at ';': row 0 is the status ("true" or "false") and a message, the rows after it
 * are name and score, best first.
 */
public final class ScoreLoader {
    public HttpConnection connection;
    public volatile boolean cancelled;
    public boolean active;
    public String response[][];

    /**
     * Requests the address and returns the response. A failed connection gives the row
     * {"false", its message}; a request cancelled meanwhile keeps the row the cancel wrote.
     */
    public final String[][] load(String url) {
        active = true;
        String rows[][];
        HttpConnection c = null;
        try {
            c = (HttpConnection) Connector.open(url);
            connection = c;
            Reader in = new InputStreamReader(c.openInputStream(), "UTF-8");
            StringBuffer text = new StringBuffer();
            int ch;
            while ((ch = in.read()) != -1)
                text.append((char) ch);
            in.close();
            rows = parse(text.toString());
        } catch (Exception ex) {
            rows = new String[][] {{"false", ex.getMessage() != null ? ex.getMessage() : ex.toString()}};
        }
        try {
            c.close();
        } catch (Exception ex) {
        }
        if (!cancelled) {
            response = rows;
            connection = null;
            active = false;
        }
        return response;
    }

    static String[][] parse(String text) {
        String lines[] = split(text, '\n');
        Vector rows = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() > 0)
                rows.addElement(split(line, ';'));
        }
        String result[][] = new String[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String result[] = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
