/*
 * Stand-in for the native part of android.graphics.pdf.PdfDocument, which Robolectric lacks: a
 * Robolectric shadow of its native methods, registered in robolectric.properties. Each page is a
 * raster canvas over a Bitmap of the page's size, and writeTo hands the pages to Apache PDFBox,
 * which writes them as a PDF with the same page sizes.
 */
package com.almelin.topdf.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	private static final Map<Long, List<Bitmap>> documents = new HashMap<>();

	private static long lastDocument;

	@Implementation
	protected long nativeCreateDocument() {
		synchronized (documents) {
			documents.put(++lastDocument, new ArrayList<Bitmap>());
			return lastDocument;
		}
	}

	@Implementation
	protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		synchronized (documents) {
			documents.get(document).add(page);
		}
		return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, page.getNativeInstance()));
	}

	/**
	 * Empty in this stub, while the platform ends the page's recording at this call.
	 */
	@Implementation
	protected void nativeFinishPage(long document) {
	}

	/**
	 * The chunk buffer goes unused in this stub, unlike the platform, which copies the document
	 * bytes to out through it; here PDFBox writes to out directly.
	 */
	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
		List<Bitmap> pages;
		synchronized (documents) {
			pages = documents.get(document);
		}
		try (PDDocument pdf = new PDDocument()) {
			for (Bitmap page : pages) {
				int width = page.getWidth();
				int height = page.getHeight();
				int[] pixels = new int[width * height];
				page.getPixels(pixels, 0, width, 0, 0, width, height);
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				image.setRGB(0, 0, width, height, pixels, 0, width);
				PDPage pdfPage = new PDPage(new PDRectangle(width, height));
				pdf.addPage(pdfPage);
				try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
					content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0, width, height);
				}
			}
			pdf.save(out);
		}
	}

	@Implementation
	protected void nativeClose(long document) {
		synchronized (documents) {
			documents.remove(document);
		}
	}
}
