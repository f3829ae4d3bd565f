/*
 * Loads an image resource, printing the trace and returning null on IOException.
 */
package gongrui.util.image;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class MyImage {

	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
