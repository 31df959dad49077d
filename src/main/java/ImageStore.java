import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps downloaded images in RMS: one record store per name, holding the image's bytes as its
 * only record.
 */
public final class ImageStore {
	public void saveImage(String name, byte[] data) throws RecordStoreException {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			store.addRecord(data, 0, data.length);
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Returns the image saved under name, or a blank width by height image when there is none.
	 */
	public Image loadImage(String name, int width, int height) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				byte[] data = store.getRecord(1);
				return Image.createImage(data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return Image.createImage(width, height);
		}
	}
}
