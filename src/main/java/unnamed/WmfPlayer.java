/*
 * Receives drawing calls decoded from metafile records and forwards each one, together with the
 * current MetaContext, to an abstract method a subclass implements. It also keeps a fixed-size
 * table of created objects and a stack of saved contexts. initCanvas must run before any other
 * call, because it builds both the context and the table. Objects created by the add methods take
 * the first free table slot, and later calls refer to them by slot index. exportDib separately
 * writes embedded bitmaps out as BMP and JPEG files.
 */
package unnamed;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

public abstract class WmfPlayer {
    private boolean useAlpha = true;
    private boolean saveBitmap = true;
    /**
     * Read as a percentage when percentQuality is true, otherwise as a target width; see
     * initCanvas.
     */
    private int quality = 100;
    private boolean percentQuality = true;
    
    private MetaContext context;
    private String bitmapPrefix;
    private String outputDir;
    /**
     * Incremented on every exportDib call, even one that writes nothing, so file numbers can skip
     * values.
     */
    private int bitmapIndex;
    /**
     * Holds the context copies pushed by saveState and popped by restoreState.
     */
    private Vector stateStack = new Vector();
    /**
     * Null until initCanvas. Its length comes from the header's object count, and cleared slots go
     * back to null so they can be reused.
     */
    private MetaRecord[] objectTable;

    public WmfPlayer(boolean isUseAlpha, boolean isSaveBitmap, int quality, boolean isPercentQuality, String filePrefix, String outputDir) {
        useAlpha = isUseAlpha;
        saveBitmap = isSaveBitmap;
        this.quality = quality;
        percentQuality = isPercentQuality;
        bitmapPrefix = filePrefix;
        this.outputDir = outputDir;
    }
    
    /**
     * Returns null for a negative, too large or pre-init index, so records with bad indices are
     * ignored rather than thrown.
     */
    private MetaRecord objectAt(int i) {
        if (objectTable == null || i < 0 || i >= objectTable.length) {
            return null;
        }
        return objectTable[i];
    }

    /**
     * Stores the record in the lowest null slot; if every slot is taken, the record is dropped.
     * Called before initCanvas, it throws NullPointerException because the table does not exist
     * yet.
     */
    private void addObject(MetaRecord record) {
        for (int m = 0; m < objectTable.length; m++) {
           if (objectTable[m] == null) {
               objectTable[m] = record;
               break;
           }
        }
    }

    /**
     * This wrapper, like the other final ones below, supplies the current context to the matching
     * abstract method.
     */
    public final void drawRecord8(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        drawRecord8(context, p1, p2, p3, p4, p5, p6, p7, p8);
    }
    public abstract void drawRecord8(MetaContext metacontext, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8);
        
    public final void drawFillRecord8(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        drawFillRecord8(context, p1, p2, p3, p4, p5, p6, p7, p8);
    }
    public abstract void drawFillRecord8(MetaContext metacontext, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8);

    public final void addBrush(int brushStyle, int color, int hatch) {
        addObject(new BrushStyle(brushStyle, color, hatch));
    }
    
    /**
     * Only type and fill build the brush; size is not used.
     */
    public final void addPatternBrush(int type, int size, byte[] fill) {
        addObject(new BrushStyle(type, fill));
    }

    public final void addFont(int height, int width, int escapement, int orientation, int weight, byte italic, byte underline, byte strikeOut, byte characterSet, byte outPrecision, byte clipPrecision, byte quality, byte pitchAndFamily, String fontName) {
        addObject(new FontInfo(height, width, escapement, orientation, weight, italic, underline, strikeOut, characterSet, outPrecision, clipPrecision, quality, pitchAndFamily, fontName));
    }

    /**
     * Optionally writes the whole DIB as a BMP file, then writes the sub-rectangle (x, y, width,
     * height) as a JPEG. It returns the JPEG name without outputDir, or null for a short dib, a
     * rectangle that does not fit, or an unexpected exception. The dib is a 40-byte info header,
     * an optional palette and the pixel rows, and the inversion step changes it in place.
     */
    public String exportDib(int x, int y, int width, int height, byte[] dib, int ROP) {
        bitmapIndex++;
        String bmpName = bitmapPrefix + "_" + bitmapIndex;
        String bitmapfile = bmpName + ".bmp";
        String parchmentfile = bmpName + ".jpg";
        FileOutputStream bmpOut = null;
        // At least the 40-byte info header is needed for the depth, width and height reads below.
        if (dib == null || dib.length < 40) {
            return null;
        }
        // Bit depth is the 16-bit little-endian value at offset 14; bytes 0x18 and 0x00 give 24.
        int depth = (dib[14] & 255) + ((dib[15] & 255) << 8);
        
        //反色处理
        if(ROP==0x330008 ){
            // Only images of 24 bits or more have their pixel bytes inverted. Paletted depths,
            // including 1, have their palette inverted in the next branch.
            if(depth >=24){
                // XOR with all ones flips every bit, so each byte v becomes 255 - v, e.g. 0x10
                // becomes 0xEF. Row padding bytes are flipped too.
                for(int i=40;i<dib.length;i++){
                    dib[i] = (byte)(dib[i] ^ 0xffffffff);
                }
            }else if(depth==1 || depth==4 || depth==8){
                // The palette starts at offset 40 with four bytes per entry: 2, 16 or 256 entries
                // for depths 1, 4 and 8.
                int colorTableSize = 2;
                if(depth==4){colorTableSize=16;
                }else if(depth==8){
                    colorTableSize = 256;
                }
                // Only the first three bytes of each entry are flipped, and the fourth is left
                // alone. The length check stops early on a truncated palette.
                for(int i=40;i < (40+colorTableSize*4) && i + 2 < dib.length;i=i+4){
                    dib[i] = (byte)(dib[i] ^ 0xffffffff);
                    dib[i+1] = (byte)(dib[i+1] ^ 0xffffffff);
                    dib[i+2] = (byte)(dib[i+2] ^ 0xffffffff);
                }
            }
        }

        if (saveBitmap) {
            try{
                
                // outputDir is joined by plain concatenation, so it must already end with a
                // separator.
                bmpOut = new FileOutputStream(outputDir + bitmapfile);
                byte bmpHeader[] = new byte[14];
                bmpHeader[0] = (byte) 'B';
                bmpHeader[1] = (byte) 'M';
                // Bytes 2 to 5 hold the total file size in little-endian order: 14 header bytes
                // plus the dib.
                bmpHeader[2] = (byte) ((dib.length + 14) & 0xFF);
                bmpHeader[3] = (byte) (((dib.length + 14) >> 8) & 0xFF);
                bmpHeader[4] = (byte) (((dib.length + 14) >> 16) & 0xFF);
                bmpHeader[5] = (byte) (((dib.length + 14) >> 24) & 0xFF);
                // Offset to the pixel data: 54 covers the 14-byte and 40-byte headers, and the
                // palette is added on top, so depth 8 gives 54 + 1024 = 1078. Bytes 6 to 9 and 12
                // to 13 stay zero.
                short biSize = 54;
                if (depth == 8) {
                    biSize += 1024;
                } else if (depth == 4) {
                    biSize += 64;
                } else if (depth == 1) {
                    biSize += 8;
                }
                bmpHeader[10] = (byte) (biSize & 0xFF);
                bmpHeader[11] = (byte) ((biSize >> 8) & 0xFF);
                bmpOut.write(bmpHeader);
                bmpOut.write(dib);
            }catch(Exception ex){
                
            }finally{
                try{
                    if(bmpOut!=null)bmpOut.close();
                }catch(Exception e){}
            }
        }
        try{
            // Width and height are the signed 32-bit little-endian values at offsets 4 and 8. A
            // negative height is rejected by the next check.
            int sw = (dib[4] & 255) + ((dib[5] & 255) << 8) + ((dib[6] & 255) << 16) + ((dib[7] & 255) << 24);
            int sh = (dib[8] & 255) + ((dib[9] & 255) << 8) + ((dib[10] & 255) << 16) + ((dib[11] & 255) << 24);
            // The rectangle must lie inside the source; with sw = 100 and x = 90, width can be at
            // most 10.
            if (width <= 0 || height <= 0 || x < 0 || y < 0 || sw <= 0 || sh <= 0
                    || width > sw - x || height > sh - y) {
                return null;
            }
            // Row length in bytes, rounded up to a multiple of 4. With sw = 10 at depth 24 that is
            // 30 bytes, padded to 32. Long arithmetic keeps sw * depth from overflowing.
            int rawWidth = (int) (((long) sw * depth + 7) / 8);
            if (rawWidth % 4 != 0) {
                rawWidth = (rawWidth / 4 + 1) * 4;
            }
            long paletteSize = 0;
            if (depth == 8) {
                paletteSize = 1024;
            } else if (depth == 4) {
                paletteSize = 64;
            } else if (depth == 1) {
                paletteSize = 8;
            }
            // Rejects a dib too short to hold the header, the palette and all sh rows, which keeps
            // every index in the pixel loops inside the array.
            if (rawWidth <= 0 || 40L + paletteSize + (long) rawWidth * sh > dib.length) {
                return null;
            }
            bmpOut = new FileOutputStream(outputDir + parchmentfile);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bmpOut);
            // The image holds only the requested sub-rectangle, not the whole bitmap.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int dx;
            int dy;
            int offset;
            // DIB rows are stored bottom-up
            for (dy = 0, offset = 40 + rawWidth * (sh - (1 + y)); dy < height; dy++, offset -= rawWidth) {
                // The row offset does not include the palette, so the same palette sizes as in the
                // length check are added here.
                int lineStart = offset;
                if (depth == 8) {
                    lineStart += 1024;
                } else if (depth == 4) {
                    lineStart += 64;
                } else if (depth == 1) {
                    lineStart += 8;
                }
                // Depths other than 24, 8, 4 and 1 match no branch, so the image keeps its initial
                // zero pixels.
                if (depth == 24) {
                    int i = lineStart + x * 3;
                    for (dx = 0; dx < width; dx++, i += 3) {
                        // Pixel bytes are blue, green, red, so packing them from low to high
                        // yields the 0xRRGGBB value setRGB expects.
                        image.setRGB(dx, dy, (dib[i] & 255) + ((dib[i + 1] & 255) << 8) + ((dib[i + 2] & 255) << 16));
                    }

                } else if (depth == 8) {
                    int i = lineStart + x;
                    for (dx = 0; dx < width; dx++, i++) {
                        // Each index selects the palette entry at 40 + 4 * index, read in the same
                        // blue, green, red order.
                        int palIndex = (dib[i] & 255) * 4;
                        palIndex += 40;
                        image.setRGB(dx, dy, (dib[palIndex] & 255) + ((dib[palIndex + 1] & 255) << 8) + ((dib[palIndex + 2] & 255) << 16));
                    }

                } else if (depth == 4) {
                    int i = lineStart + x / 2;
                    // Two pixels share each byte, with the left one in the high nybble. An even x
                    // starts on a high nybble, and the byte index moves on after each low nybble.
                    boolean isHiNybble = x % 2 == 0;
                    for (dx = 0; dx < width; dx++) {
                        int palIndex = ((isHiNybble ? (dib[i] & 240) >> 4 : dib[i] & 15) * 4) + 40;
                        image.setRGB(dx, dy, (dib[palIndex] & 255) + ((dib[palIndex + 1] & 255) << 8) + ((dib[palIndex + 2] & 255) << 16));
                        isHiNybble = !isHiNybble;
                        if (isHiNybble) {
                            i++;
                        }
                    }

                } else if (depth == 1) {
                    int i = lineStart + x / 8;
                    // Eight pixels share each byte, the leftmost in bit 7; x = 10 starts at byte
                    // 1, bit 5.
                    int bitPos = 7 - x % 8;
                    for (dx = 0; dx < width; dx++) {
                        int palIndex = ((dib[i] >> bitPos & 1) * 4) + 40;
                        image.setRGB(dx, dy, (dib[palIndex] & 255) + ((dib[palIndex + 1] & 255) << 8) + ((dib[palIndex + 2] & 255) << 16));
                        bitPos--;
                        if (bitPos < 0) {
                            bitPos = 7;
                            i++;
                        }
                    }

                }
            }

            encoder.encode(image);
            return parchmentfile;
        }catch (IOException ex) {
            // the image could not be written (e.g. no such folder): reported by the converter
            throw new UncheckedIOException(ex);
        }catch (Exception ex) {
            // Any other exception leads to a null return once the finally block has closed the
            // stream.
            parchmentfile = null;
        }finally{
            try {
                if (bmpOut != null) {
                    bmpOut.close();
                }
            }catch (Exception ex) {
            }
        }
        return parchmentfile;
    }

    public final void addPolygon(int type, int points[]) {
        addObject(new MetaPolygon(type, points));
    }

    public final void addPoint(int left, int right, int top) {
        addObject(new MetaPoint(left, right, top));
    }

    public final void addPen(int ipenstyle, int x, int y, int penColor) {
        addObject(new MetaPen(ipenstyle, x, y, penColor));
    }

    /**
     * The argument is a table slot. An empty or out-of-range slot is ignored, and a cleared slot
     * becomes free for the next addObject.
     */
    public final void clearObject(int type) {
        if (objectAt(type) != null) {
            objectTable[type] = null;
        }
    }

    public final void drawDib(int x, int y, int width, int height, int sx, int sy, int operate, byte[] dib) {
        drawDib(context, x, y, width, height, sx, sy, operate, dib);
    }
    public abstract void drawDib(MetaContext metacontext, int x, int y, int width, int height, int sx, int sy, int operate, byte[] dib);
        
    /**
     * Forwards to drawStretchDib with mode 0 and every other argument in the same order.
     */
    public final void drawDibEx(int width, int length, int dx, int dy, int x, int y, int sx, int sy, int operate, byte dib[]) {
        drawStretchDib(width, length, dx, dy, x, y, sx, sy, 0, operate, dib);
    }

    public final void drawRect(int varA, int varB, int varC, int varD) {
        drawRect(context, varA, varB, varC, varD);
    }
    public abstract void drawRect(MetaContext metacontext, int varA, int varB, int varC, int varD);
        
    public final void fillRect(int varA, int varB, int varC, int varD) {
        context.fillRect(varA, varB, varC, varD);
    }

    public final void drawEllipse(int varA, int varB, int varC, int varD) {
        drawEllipse(context, varA, varB, varC, varD);
    }
    
    public abstract void drawEllipse(MetaContext metacontext, int varA, int varB, int varC, int varD);

    public final void drawPolyText(int i, int j, int k, int l, int i1, int j1, int k1, String s, int l1, int offsets[]) {
        drawPolyText(context, i, j, k, l, i1, j1, k1, s, l1, offsets);
    }
    public abstract void drawPolyText(MetaContext metacontext, int i, int j, int k, int l, int i1, int j1, int k1, String s, int l1, int offsets[]);
        
    /**
     * Both indices must name slots holding the matching type; if either lookup fails, nothing is
     * applied.
     */
    public final void applyPenBrush(int i, int j) {
        MetaPen pen = findPen(i);
        BrushStyle brush = findBrush(j);
        if (pen != null && brush != null) {
            applyPenBrush(context, pen, brush);
        }
    }
    
    public abstract void applyPenBrush(MetaContext metacontext, MetaPen pen, BrushStyle brush);

    /**
     * Passes the three values as the first three arguments of drawEllipse and 0 as the fourth.
     */
    public final void drawChord(int i, int j, int k) {
        drawEllipse(context, i, j, k, 0);
    }

    /**
     * Draws only when slot i holds a pen and slot j holds a brush.
     */
    public final void drawPenBrushRect(int i, int j, int k, int l) {
        MetaPen pen = findPen(i);
        BrushStyle brush = findBrush(j);
        if (pen != null && brush != null) {
            drawPenBrushRect(context, pen, brush, k, l);
        }
    }
    public abstract void drawPenBrushRect(MetaContext metacontext, MetaPen pen, BrushStyle brush, int k, int l);

    private BrushStyle findBrush(int i) {
        MetaRecord mobj = objectAt(i);
        return mobj instanceof BrushStyle ? (BrushStyle)mobj : null;
    }

    private MetaPen findPen(int i) {
        MetaRecord mobj = objectAt(i);
        return mobj instanceof MetaPen ? (MetaPen)mobj : null;
    }

    /**
     * Canvas size scales the header extent by 96 over inch, so left 0, right 1440 and inch 1440
     * give width 96, and an inch of 0 throws ArithmeticException. With percentQuality false,
     * resolution is quality divided by that width, so quality 192 and width 96 give 2.0.
     * setViewportOffset gets the unscaled extent, and onInit runs last with the finished context.
     */
    public final void initCanvas(int left, int top, int right, int bottom, int inch, int objcount) {
        int width = 96 * (right - left) / inch;
        int height = 96 * (bottom - top) / inch;
        // Replaces any earlier table, so objects left from a previous run are dropped.
        objectTable = new MetaRecord[objcount];
        float resolution = 1.0F;
        if(percentQuality)
            resolution = (float)quality/100F;
        else
            resolution = (float)quality/width;        
        context = new MetaContext(width, height, useAlpha, resolution);
        context.setViewportOffset(right - left, bottom - top);
        onInit(context);
    }
    
    public abstract void onInit(MetaContext metacontext);
        

    public final void setViewport(int x1, int y1, int x, int y) {
        context.setViewport(x1, y1, x, y);
    }

    public final void selectPen(int i) {
        MetaPen pen = findPen(i);
        if (pen != null) {
            selectPen(context, pen);
        }
    }

    public abstract void selectPen(MetaContext metacontext, MetaPen metapen);

    /**
     * The move to the same point runs right after the line, so the current position ends up at (i,
     * j).
     */
    public final void lineTo(int i, int j) {
        lineTo(context, i, j);
        moveTo(i, j);
    }

    public abstract void lineTo(MetaContext metacontext, int i, int j);
    
    public final void moveTo(int x, int y) {
        context.moveTo(x, y);
    }

    public final void setTextColor(int i, int j) {
        context.setTextColor(i, j);
    }

    public final void setBkColor(int i, int j) {
        context.setBkColor(i, j);
    }

    public final void setPolyFillMode(int i, int j) {
        context.setPolyFillMode(i, j);
    }

    public final void deletePen(int i) {
        MetaPen pen = findPen(i);
        if (pen != null) {
            deletePen(context, pen);
        }
    }
    public abstract void deletePen(MetaContext metacontext, MetaPen metapen);

    public final void drawRoundRect(int i, int j, int k, int l, int i1) {
        drawRoundRect(context, i, j, k, l, i1);
    }

    public abstract void drawRoundRect(MetaContext metacontext, int i, int j, int k, int l, int i1);

    public final void drawBitmap(int i, int j, int k, int l, int i1, int j1, int k1, int l1) {
        drawBitmap(context, i, j, k, l, i1, j1, k1, l1);
    }
    
    public abstract void drawBitmap(MetaContext metacontext, int i, int j, int k, int l, int i1, int j1, int k1, int l1);
    public final void polyPolygon(int points[][]){
        polyPolygon(context, points);
    }
    public abstract void polyPolygon(MetaContext metacontext,int points[][]);


    public final void polyline(int[] points){
        polyline(context, points);
    }
    public abstract void polyline(MetaContext metacontext, int points[]);
    
    public final void polygon(int[]points){
        polygon(context, points);
    }
    public abstract void polygon(MetaContext metacontext, int points[]);

    public final void reset() {
    }

    public final void drawArc(int i, int j, int k, int l){
       drawArc(context, i, j, k, l);
    }
    public abstract void drawArc(MetaContext metacontext, int i, int j, int k, int l);

    /**
     * -1 pops only the top saved state. Otherwise the entries above index i are dropped and then
     * the state at i is restored. With no saved state the context stays as it is.
     */
    public final void restoreState(int i){
        int size = stateStack.size() - 1;
        int n = size;
        if(i!=-1)n = i;
        try{
            // An i at or above the top index removes nothing and so acts like -1. With four saved
            // states and i = 1, entries 3 and 2 are removed, then state 1 becomes current and
            // leaves the stack. An i below -1 clears the whole stack and leaves the context
            // unchanged.
            for(int m=size; m> n ; m--)
                stateStack.removeElementAt(m);

            size = stateStack.size() - 1;
            // On an empty stack elementAt(-1) throws ArrayIndexOutOfBoundsException, which the
            // catch below absorbs.
            context = (MetaContext)stateStack.elementAt(size);
            stateStack.removeElementAt(size);
        }catch(ArrayIndexOutOfBoundsException e){}
    }
    public final void fillPath(int i, int j, int k, int l, int i1, int j1){
        fillPath(context, i, j, k, l, i1, j1);
    }
    public abstract void fillPath(MetaContext metacontext, int i, int j, int k, int l, int i1, int j1);

    /**
     * Pushes the result of context.copy(), which restoreState can later make current again;
     * context must already exist, so initCanvas has to run first.
     */
    public final void saveState(){
        MetaContext obj = context.copy();
        stateStack.addElement(obj);
    }

    public final void setWindowOrg(int a, int b, int c, int d) {
        context.setWindowOrg(a,b,c, d);
    }
    public final void setViewportOrg(int a, int b, int c, int d){
        context.setViewportOrg(a,b,c, d);
    }
    /**
     * Does nothing, so records routed here, or to ignoreBitmap and ignoreExtra, leave the output
     * unchanged.
     */
    public final void ignoreRecord(int value){
        
    }

    /**
     * Selects the object in slot i into the context according to its runtime type. An empty slot
     * or any other type does nothing.
     */
    public final void playObject(int i){
        MetaRecord mobj = objectAt(i);
        if (mobj instanceof MetaPoint){
            context.select((MetaPoint)mobj);
        }else if (mobj instanceof BrushStyle) {
            context.select((BrushStyle)mobj);
        }else if (mobj instanceof FontInfo) {
            context.select((FontInfo)mobj);
        }else if (mobj instanceof MetaPen) {
            context.select((MetaPen)mobj);
        }else if (mobj instanceof MetaPolygon) {
            context.select((MetaPolygon)mobj);
        }
    }

    /**
     * Like playObject, except that only a polygon in the slot is selected.
     */
    public final void playPolygon(int i){
        MetaRecord mobj = objectAt(i);
        if (mobj instanceof MetaPolygon) {
            context.select((MetaPolygon)mobj);
        }
    }

    public final void setStretchMode(int mode){
        context.setStretchMode(mode);
    }
    public final void setRop2(int rop){
        context.setRop2(rop);
    }

    public final void ignoreBitmap(int width, int length, int dx, int dy, int x, int y, int sx, int sy, int operate, byte[] dib){
        
    }
    
    public final void setTextAlign(int align){
        context.setTextAlign(align);
    }

    public final void ignoreExtra(int value){
        
    }
    
    public final void setPixel(int x, int y, int color) {
        setPixel(context, x, y, color);
    }
    
    public abstract void setPixel(MetaContext metacontext, int x, int y, int color);
    
    public final void setRopValue( int a ){
        context.setRopValue(a);
    }
    public final void setDrawMode( int a ){
        context.setDrawMode(a);
    }
    public final void setMapMode( int a ){
        context.setMapMode(a);
    }
    public final void setPolyMode( int a ){
        context.setPolyMode(a);
    }
    public final void setTextAlignMode(int a){
        context.setTextAlignMode(a);
    }
    public final void setPenMode( int a ){
        context.setPenMode(a);
    }
    public final void setBrushMode( int a ){
        context.setBrushMode(a);
    }
    public final void setViewportExt( int a, int b ){
        context.setViewportExt(a,b);
    }
    public final void setWindowExt( int a, int b ){
        context.setWindowExt(a,b);
    }
    public final void setWindowOffset( int a, int b ){
        context.setWindowOffset(a,b);
    }
    public final void setViewportOffset( int a, int b ){
        context.setViewportOffset(a,b);
    }
    public final void setClipRegion( int a, int b ){
        context.setClipRegion(a,b);
    }
    
    public final void drawStretchDib(int width, int length, int dx, int dy, int x, int y, int sx, int sy, int mode, int operate, byte[] dib){
        drawStretchDib(context, width, length, dx, dy, x, y, sx, sy, mode, operate, dib);
    }
    
    public abstract void drawStretchDib(MetaContext metacontext, int width, int length, int dx, int dy, int x, int y, int sx, int sy, int mode, int operate, byte[] dib);

    /**
     * Routes the text through drawPolyText with zeros for the other numeric arguments and no
     * offsets array.
     */
    public final void drawTextAt(int i, int j, String s, int align){
        drawPolyText(i, j,0, 0, 0, 0,0, s, align, null);
    }
}
