package norsalio;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;

/**
 * The printer that the host opens as *winprt*. F p hands it the records of a text file write; on
 * close the text is printed through the default Java print service, a new page at each form feed.
 */
public class PvxPrintFile extends PvxTextFile implements Printable
{
	StringWriter text = new StringWriter();
	String[] pages;

	public PvxPrintFile()
	{
		super(new File("*winprt*"));
		bw = new BufferedWriter(text);
	}

	public void open(byte[] data) throws Exception
	{
	}

	public void close(byte[] data) throws Exception
	{
		bw.flush();
		pages = text.toString().split("\f");
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		job.print();
	}

	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		if (pageIndex >= pages.length)
		{
			return NO_SUCH_PAGE;
		}
		g.setFont(new Font("Monospaced", Font.PLAIN, 10));
		int lineHeight = g.getFontMetrics().getHeight();
		int y = (int) pf.getImageableY();
		String[] lines = pages[pageIndex].split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++)
		{
			y += lineHeight;
			g.drawString(lines[i], (int) pf.getImageableX(), y);
		}
		return PAGE_EXISTS;
	}

	public String getAbsolutePath() throws Exception
	{
		return getName();
	}
}
