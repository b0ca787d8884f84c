package obvatia.diagnostics.screencapture;

import static org.monte.media.FormatKeys.EncodingKey;
import static org.monte.media.FormatKeys.FrameRateKey;
import static org.monte.media.FormatKeys.KeyFrameIntervalKey;
import static org.monte.media.FormatKeys.MIME_AVI;
import static org.monte.media.FormatKeys.MediaTypeKey;
import static org.monte.media.FormatKeys.MimeTypeKey;
import static org.monte.media.VideoFormatKeys.COMPRESSOR_NAME_AVI_TECHSMITH_SCREEN_CAPTURE;
import static org.monte.media.VideoFormatKeys.CompressorNameKey;
import static org.monte.media.VideoFormatKeys.DepthKey;
import static org.monte.media.VideoFormatKeys.ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE;
import static org.monte.media.VideoFormatKeys.QualityKey;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

import org.monte.media.Format;
import org.monte.media.FormatKeys.MediaType;
import org.monte.media.math.Rational;
import org.monte.screenrecorder.ScreenRecorder;

/**
 * Records the screen, with the mouse pointer, to an AVI movie of the given name in the given
 * folder while a diagnostics run lasts.
 */
public class Recorder {

	private static final int FRAME_RATE = 15;

	private final File movieFile;

	private ScreenRecorder screenRecorder;

	/**
	 * @param folder the folder of the movie, ending with a separator
	 * @param name   the movie's name, without extension
	 */
	public Recorder(String folder, String name) {
		this.movieFile = new File(folder + name + ".avi");
	}

	public void startRecord() throws IOException, AWTException {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		screenRecorder = new ScreenRecorder(gc, gc.getBounds(),
				new Format(MediaTypeKey, MediaType.FILE, MimeTypeKey, MIME_AVI),
				new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, ENCODING_AVI_TECHSMITH_SCREEN_CAPTURE,
						CompressorNameKey, COMPRESSOR_NAME_AVI_TECHSMITH_SCREEN_CAPTURE, DepthKey, 24, FrameRateKey,
						Rational.valueOf(FRAME_RATE), QualityKey, 1.0f, KeyFrameIntervalKey, FRAME_RATE * 60),
				new Format(MediaTypeKey, MediaType.VIDEO, EncodingKey, ScreenRecorder.ENCODING_BLACK_CURSOR,
						FrameRateKey, Rational.valueOf(30)),
				null, movieFile.getParentFile()) {

			@Override
			protected File createMovieFile(Format fileFormat) throws IOException {
				movieFile.getParentFile().mkdirs();
				return movieFile;
			}
		};
		// one movie for the whole run, however long it lasts
		screenRecorder.setMaxRecordingTime(Long.MAX_VALUE);
		screenRecorder.start();
	}

	public void stopRecord() throws IOException {
		if (screenRecorder != null)
			screenRecorder.stop();
	}

	/**
	 * @return the path of the movie
	 */
	public String getScreenCaptureFileName() {
		return movieFile.getPath();
	}
}
