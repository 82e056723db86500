/*
 * Singleton that unpacks a tour pack, saved by Conn.downloadTour, through Toolkit.unpack, which
 * then deletes the zip.
 */
package hu.jalmetra.EContentViewer.Util;

import java.io.IOException;

public class TourUtil {
    private static final TourUtil INSTANCE = new TourUtil();

    public static TourUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Unpacks the downloaded pack of the tour into &lt;appPath&gt;/tours/&lt;id&gt;/.
     */
    public void processTourPack(int id, String lang) throws IOException {
        Toolkit.unpack("tours", id);
    }
}
