/*
 * PrinterStandIn: a plain stand-in for a printer, which this machine lacks. It is a Java print
 * service found through PrintServiceLookup (registered in
 * stubs/META-INF/services/javax.print.PrintServiceLookup), so java.awt.print.PrinterJob
 * and javax.print find it as the default printer when no real one is there. It takes pageable and
 * printable documents and prints each page as a PNG image, into the directory that the system
 * property printerstandin.dir names (default: java.io.tmpdir/printerstandin), as
 * <job time>-page<n>.png.
 */
package printerstandin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Serves as both the lookup and its one print service, offering only itself, so PrinterJob and
 * javax.print find a single printer whose jobs render pages into PNG files instead of paper.
 */
public class PrinterStandIn extends PrintServiceLookup implements PrintService {
  static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};

  public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
    return flavor == null || isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
  }

  public PrintService[] getPrintServices() {
    return new PrintService[] {this};
  }

  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
    return new MultiDocPrintService[0];
  }

  public PrintService getDefaultPrintService() {
    return this;
  }

  public String getName() {
    return "printer stand-in";
  }

  /** A job prints each page of the document as a PNG image of the page's size (72 dpi). */
  public DocPrintJob createPrintJob() {
    return new DocPrintJob() {
      // The request attributes are ignored here, so copies, page ranges and media, which a real
      // print service applies, have no effect on what is written.
      public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
        try {
          Object data = doc.getPrintData();
          Pageable pageable = data instanceof Pageable ? (Pageable) data : null;
          File dir = new File(System.getProperty("printerstandin.dir",
              System.getProperty("java.io.tmpdir") + "/printerstandin"));
          dir.mkdirs();
          long job = System.currentTimeMillis();
          PageFormat format = new PageFormat();
          int pages = pageable != null ? pageable.getNumberOfPages() : Pageable.UNKNOWN_NUMBER_OF_PAGES;
          for (int page = 0; pages == Pageable.UNKNOWN_NUMBER_OF_PAGES || page < pages; page++) {
            if (pageable != null) {
              format = pageable.getPageFormat(page);
            }
            Printable printable = pageable != null ? pageable.getPrintable(page) : (Printable) data;
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.BLACK);
            int result = printable.print(g, format, page);
            g.dispose();
            if (result != Printable.PAGE_EXISTS) {
              break;
            }
            ImageIO.write(image, "png", new File(dir, job + "-page" + (page + 1) + ".png"));
          }
        } catch (Exception e) {
          throw new PrintException(e);
        }
      }

      public PrintService getPrintService() {
        return PrinterStandIn.this;
      }

      public PrintJobAttributeSet getAttributes() {
        return new HashPrintJobAttributeSet();
      }

      // These listener methods have empty bodies, so the listeners are dropped and never hear that
      // the job finished or failed, unlike a real print service.
      public void addPrintJobListener(PrintJobListener listener) {
      }

      public void removePrintJobListener(PrintJobListener listener) {
      }

      public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
      }

      public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
      }
    };
  }

  public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
  }

  public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
  }

  public PrintServiceAttributeSet getAttributes() {
    return new HashPrintServiceAttributeSet(new PrinterName(getName(), null));
  }

  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
    return category.cast(getAttributes().get(category));
  }

  public DocFlavor[] getSupportedDocFlavors() {
    return FLAVORS.clone();
  }

  public boolean isDocFlavorSupported(DocFlavor flavor) {
    return FLAVORS[0].equals(flavor) || FLAVORS[1].equals(flavor);
  }

  public Class<?>[] getSupportedAttributeCategories() {
    return new Class<?>[0];
  }

  public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
    return false;
  }

  public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
    return null;
  }

  public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
      AttributeSet attributes) {
    return null;
  }

  public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
    return false;
  }

  public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
    return attributes == null ? null : new HashAttributeSet(attributes);
  }

  public ServiceUIFactory getServiceUIFactory() {
    return null;
  }
}
