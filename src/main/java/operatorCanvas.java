/*
 * Draws a fixed-size AWT component showing one of ten line glyphs, chosen by an integer code given
 * at construction. The constructor stores the code and dimensions and sizes the component. paint
 * then draws black lines from the centre toward chosen edges. For some codes it adds a white
 * circle outlined in black with a one-character label. A code outside 0 to 9 paints nothing.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class operatorCanvas extends Canvas
{
    /**
     * Glyph selector read only by paint; it is never changed after construction.
     */
    private int type;
    /**
     * Drawing width and height, fixed at construction; paint uses these rather than the
     * component's current size.
     */
    private int sizeX;
    private int sizeY;
    protected Font font;
    
    public operatorCanvas(int paramType, int width, int height)
    {
        type = paramType;
        sizeX = width;
        sizeY = height;
        setSize(width,height);
        font = new Font("Serif",Font.PLAIN,12);
    }

    public void paint(Graphics g)
    {
        g.setFont(font);
        g.setColor(Color.black);
        switch(type)
        {
            case 0: // Courbes
            {
                // For a 40 by 40 canvas this draws a full vertical line at x=20 and a horizontal
                // line from the left edge to the centre (20,20).
                g.drawLine(sizeX/2,0,sizeX/2,sizeY);
                g.drawLine(0,sizeY/2,sizeX/2,sizeY/2);
                g.setColor(Color.white);
                // The 16-pixel circle is filled white before it is outlined, so it hides the line
                // crossing at the centre and the label stays readable.
                g.fillOval((sizeX/2)-8,(sizeY/2)-8,16,16);
                g.setColor(Color.black);
                g.drawOval((sizeX/2)-8,(sizeY/2)-8,16,16);       
                // The label is drawn 2 pixels left of centre, with its baseline 4 pixels below, so
                // a narrow character sits roughly in the circle's middle.
                g.drawString("C",(sizeX/2)-2,(sizeY/2)+4);
                break;    
            }
            case 1: // Addition
            {
                g.drawLine(sizeX/2,0,sizeX/2,sizeY);
                g.drawLine(sizeX/2,sizeY/2,sizeX,sizeY/2);
                g.setColor(Color.white);
                g.fillOval((sizeX/2)-8,(sizeY/2)-8,16,16);
                g.setColor(Color.black);
                g.drawOval((sizeX/2)-8,(sizeY/2)-8,16,16);       
                g.drawString("+",(sizeX/2)-2,(sizeY/2)+4);
                break;
            }
            case 2: // A
            {
                // Cases 2 to 7 draw no circle, only lines that meet at the centre as a junction or
                // corner.
                g.drawLine(sizeX/2,0,sizeX/2,sizeY/2);
                g.drawLine(0,sizeY/2,sizeX,sizeY/2);
                break;
            }
            case 3: // B
            {
                g.drawLine(sizeX/2,0,sizeX/2,sizeY/2);
                g.drawLine(0,sizeY/2,sizeX/2,sizeY/2);
                break;
            }
            case 4: // C
            {
                g.drawLine(0,sizeY/2,sizeX,sizeY/2);
                break;
            }
            case 5: // D
            {
                g.drawLine(sizeX/2,0,sizeX/2,sizeY); 
                g.drawLine(sizeX/2,sizeY/2,sizeX,sizeY/2);
                break;
            }
            case 6: // E
            {
                g.drawLine(sizeX/2,sizeY/2,sizeX/2,sizeY); 
                g.drawLine(0,sizeY/2,sizeX,sizeY/2);
                break;
            }
            case 7: // F
            {
                g.drawLine(0,sizeY/2,sizeX/2,sizeY/2); 
                g.drawLine(sizeX/2,sizeY/2,sizeX/2,sizeY);
                break;
            }
            case 8: // Produits
            {
                g.drawLine(sizeX/2,0,sizeX/2,sizeY);
                g.drawLine(0,sizeY/2,sizeX/2,sizeY/2);
                g.setColor(Color.white);
                g.fillOval((sizeX/2)-8,(sizeY/2)-8,16,16);
                g.setColor(Color.black);
                g.drawOval((sizeX/2)-8,(sizeY/2)-8,16,16);       
                g.drawString("*",(sizeX/2)-2,(sizeY/2)+4);
                break;
            }       
            case 9: // Input
            {
                g.drawLine(sizeX/2,0,sizeX/2,sizeY);
                g.setColor(Color.white);
                g.fillOval((sizeX/2)-8,(sizeY/2)-8,16,16);
                g.setColor(Color.black);
                g.drawOval((sizeX/2)-8,(sizeY/2)-8,16,16);       
                g.drawString("I",(sizeX/2)-2,(sizeY/2)+4);
                break;
            }       
        }
    }

}
