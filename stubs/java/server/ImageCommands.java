/*
 * Stand-in for the archive server, which is not here: the images of the observations. Each
 * observation has a postcard, the GIF of stubs/data/postcards/<obsid>.gif, and a postage stamp
 * scaled down from it; an observation without one gets a blank placeholder image. Both are
 * columns of the observations table (stamp, postcard), which the client reads as the fields
 * POSTCARDS.stamp and POSTCARDS.postcard of its result lines and retrieveInfo. getFITSFile
 * answers a small FITS file made from the observation's values: its postcard as the image and
 * its position, target, instrument and times in the header; getComplexFITSFile the same with a
 * table of all its values. getIrasConfig gives the IRAS image bands offered for an observation's
 * position, each with the page of the IRAS image service that shows it.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.imageio.ImageIO;

import model.fields.Field;
import model.vector.ObsKeys;
import model.vector.OrderedHashtable;

class ImageCommands implements CommandGroup {

	/** The sizes of the postage stamp of an entry and of a placeholder postcard, in pixels */
	static final int STAMP_SIZE = 48;

	static final int POSTCARD_SIZE = 128;

	/** The grey of a placeholder image */
	static final Color BLANK = new Color(0xD8D8D8);

	protected ArchiveData data;

	ImageCommands(ArchiveData data, File dataDir) throws Exception {
		this.data = data;
		addImages(new File(dataDir, "postcards"));
	}

	public String[] commands() {
		return new String[] { "getFITSFile", "getComplexFITSFile", "getIrasConfig" };
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		if (command.equals("getIrasConfig")) {
			OrderedHashtable bands = new OrderedHashtable();
			String[] microns = { "12", "25", "60", "100" };
			for (int i = 0; i < microns.length; i++)
				bands.put("IRAS " + microns[i] + " micron", "http://localhost/iras/image?band=" + microns[i]);
			answer.addElement(bands);
		}
		else {
			// [keys, (field,) binary]: the file of the observation, whatever image field it was asked for
			ObsKeys keys = (ObsKeys) request.elementAt(1);
			answer.addElement(fits(((Field) keys.getKeyFields().firstElement()).getValue(), command.equals("getComplexFITSFile")));
		}
		return answer;
	}

	/**
	 * Adds the columns stamp and postcard to the observations table, filled with each
	 * observation's images
	 */
	protected void addImages(File folder) throws Exception {
		synchronized (data) {
			Statement alter = data.connection().createStatement();
			alter.execute("alter table " + ArchiveData.OBSERVATIONS + " add (stamp varbinary(100000), postcard varbinary(1000000))");
			alter.close();
			Vector obsids = new Vector();
			ResultSet rs = data.run("select obsid from " + ArchiveData.OBSERVATIONS, new Vector());
			while (rs.next())
				obsids.addElement(rs.getObject(1));
			rs.getStatement().close();
			PreparedStatement update = data.connection().prepareStatement("update " + ArchiveData.OBSERVATIONS
					+ " set stamp = ?, postcard = ? where obsid = ?");
			int found = 0;
			for (int i = 0; i < obsids.size(); i++) {
				File file = new File(folder, obsids.elementAt(i) + ".gif");
				byte[] postcard = file.isFile() ? Files.readAllBytes(file.toPath()) : gif(blank(POSTCARD_SIZE));
				found += file.isFile() ? 1 : 0;
				update.setBytes(1, gif(scaled(ImageIO.read(new ByteArrayInputStream(postcard)), STAMP_SIZE)));
				update.setBytes(2, postcard);
				update.setObject(3, obsids.elementAt(i));
				update.executeUpdate();
			}
			update.close();
			System.out.println("server: postcards of " + found + " observations, placeholders for " + (obsids.size() - found));
		}
	}

	protected static BufferedImage blank(int size) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = image.createGraphics();
		g.setColor(BLANK);
		g.fillRect(0, 0, size, size);
		g.dispose();
		return image;
	}

	protected static BufferedImage scaled(BufferedImage image, int size) {
		BufferedImage stamp = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = stamp.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, size, size, null);
		g.dispose();
		return stamp;
	}

	protected static byte[] gif(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "gif", bytes);
		return bytes.toByteArray();
	}

	/**
	 * The FITS file of an observation: the grey levels of its postcard as the image, its values
	 * in the header and, for the complex file, all of them in a table
	 */
	byte[] fits(Object obsid, boolean complex) throws Exception {
		Vector<String> columns = new Vector<String>();
		String[] values = values(obsid, columns);
		BufferedImage postcard = ImageIO.read(new ByteArrayInputStream(postcard(obsid)));
		int width = postcard.getWidth();
		int height = postcard.getHeight();
		short[] pixels = new short[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = (short) (postcard.getRGB(x, y) & 0xFF);
		Vector<String> cards = new Vector<String>();
		cards.addElement(Fits.card("OBS_ID", value("obsid", columns, values), "observation"));
		cards.addElement(Fits.card("OBJECT", value("target_name", columns, values), "target"));
		cards.addElement(Fits.card("RA", new Double(Double.parseDouble(value("ras", columns, values)) * 15), "J2000, degrees"));
		cards.addElement(Fits.card("DEC", new Double(value("dec", columns, values)), "J2000, degrees"));
		cards.addElement(Fits.card("INSTRUME", value("instrument", columns, values), null));
		cards.addElement(Fits.card("OBS_MODE", value("aotname", columns, values), "observing mode"));
		cards.addElement(Fits.card("DATE-OBS", value("start_time", columns, values).replace(' ', 'T'), "start, UTC"));
		cards.addElement(Fits.card("DATE-END", value("end_time", columns, values).replace(' ', 'T'), "end, UTC"));
		cards.addElement(Fits.card("EXPTIME", new Double(value("exptime", columns, values)), "seconds"));
		cards.addElement(Fits.card("OBSERVER", value("observer", columns, values), null));
		Fits file = new Fits();
		file.image(width, height, pixels, cards);
		if (complex) {
			Vector<String[]> rows = new Vector<String[]>();
			rows.addElement(values);
			file.table("OBSERVATION", columns.toArray(new String[0]), rows);
		}
		return file.toByteArray();
	}

	/** The postcard of an observation that values() found */
	protected byte[] postcard(Object obsid) throws SQLException {
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select postcard from "
					+ ArchiveData.OBSERVATIONS + " where obsid = ?");
			statement.setObject(1, obsid);
			ResultSet rs = statement.executeQuery();
			rs.next();
			byte[] postcard = rs.getBytes(1);
			statement.close();
			return postcard;
		}
	}

	/**
	 * The text of the values of an observation (images aside), its column names added to
	 * columns; a failure when there is no such observation
	 */
	String[] values(Object obsid, Vector<String> columns) throws Exception {
		synchronized (data) {
			PreparedStatement statement = data.connection().prepareStatement("select * from " + ArchiveData.OBSERVATIONS
					+ " where obsid = ?");
			statement.setObject(1, obsid);
			ResultSet rs = statement.executeQuery();
			try {
				if (!rs.next())
					throw new ServerFailure("The archive has no observation " + obsid);
				ResultSetMetaData meta = rs.getMetaData();
				Vector<String> values = new Vector<String>();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					if (!meta.getColumnLabel(i).equalsIgnoreCase("stamp") && !meta.getColumnLabel(i).equalsIgnoreCase("postcard")) {
						columns.addElement(meta.getColumnLabel(i).toLowerCase());
						values.addElement(rs.getObject(i) == null ? "" : rs.getObject(i).toString());
					}
				return values.toArray(new String[0]);
			}
			finally {
				statement.close();
			}
		}
	}

	protected static String value(String column, Vector<String> columns, String[] values) {
		return values[columns.indexOf(column)];
	}
}
