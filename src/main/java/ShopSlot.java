/** A slot of the event shop (GameCanvasScreen.slots). */
public class ShopSlot
{
    /** the item sold in the slot */
    int id;
}
