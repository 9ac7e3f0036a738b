/*
 * Draws a two-sided end-of-game summary, with index 0 of every per-side array in the left half and
 * index 1 in the right. loadSprites must run first. initGame runs next: it copies the caller's
 * arrays, derives cellSize and the digit metrics from the screen height and digit 0's size, and
 * picks the banner and side icons from the scores and computer flags. Only after that does
 * drawScreen have everything it draws. drawScreen stacks the banner, the side panels and the stat
 * rows downward, placing each one through drawFit or drawNumber.
 */
package unnamed;

public class BoardLayout
{
        //Fields
    public GamePlatform view;
    /**
     * Per-side values: index 0 goes in the left column and 1 in the right, and initGame overwrites
     * both from the caller's arrays.
     */
    public int[] scores = new int[2];
    public int[] moves = new int[2];
    public int[] hints = new int[2];
    public int[] undos = new int[2];
    /**
     * True marks a computer side: that side gets the droid backdrop and the level number, and it
     * decides from whose view initGame picks the banner.
     */
    public boolean[] playerFlags = new boolean[2];
    
        //Sprite related stuff
    public Sprite resultBanner;
    /**
     * Indexed by digit value, so slot d must hold digit d.
     */
    public Sprite[] digitSprites = new Sprite[10];
    public Sprite lineSprite;
    public Sprite triangleSprite;
    public Sprite whiteSprite;
    public Sprite blackSprite;
    public Sprite undoSprite;
    public Sprite hintSprite;
    public Sprite activeSprite;
    public Sprite droidSprite;
    public Sprite activeDroidSprite;
    
        //Number drawing helpers.
    public float digitScale;
    /**
     * Step between digit positions, equal to digit 0's width times digitScale.
     */
    public int digitAdvance;
    /**
     * Screen height / 3 / 6 with integer division, so a height of 1080 gives 60 and a gap of 30.
     */
    public int cellSize;
    public int gap;
    
        //Computer level, from 1.
    public int computerLevel;
    
    public BoardLayout(GamePlatform v)
    {
        view = v;
    }
    
    public void drawScreen()
    {
            //Calculate offsets.
        int leftSideX = view.getScreenWidth() / 4;
        // For a width of 800, leftSideX is 200 and rightSideX is 600: the centers of the two
        // halves, where the numbers are centered.
        int rightSideX = view.getScreenWidth() - leftSideX;
        int screenWidth = view.getScreenWidth();
        int width = screenWidth / 2;
    
            //Draw the result banner and the player icons.
        drawFit(resultBanner,0,10,view.getScreenWidth(), view.getScreenHeight() / 3);
        int sidebarY = view.getScreenHeight() / 3 + 10;
        // With no computer side the level row is not drawn, and everything below the banner moves
        // down half a cell.
        if(!playerFlags[0] && !playerFlags[1]) sidebarY += cellSize/2;
        // Backdrops are drawn before the side icons, which are fitted into the same rectangles and
        // so land on top.
        if(playerFlags[0])
            drawFit(activeDroidSprite,0,sidebarY, width, cellSize*2);
        else
            drawFit(activeSprite,0,sidebarY, width, cellSize*2);
        if(playerFlags[1])
            drawFit(activeDroidSprite,width,sidebarY,width,cellSize*2);
        else
            drawFit(activeSprite,width,sidebarY,width,cellSize*2);
        drawFit(whiteSprite,0,sidebarY,width,cellSize*2);
        drawFit(blackSprite,width,sidebarY, width, cellSize*2);
        sidebarY += 2 * cellSize + gap;
    
            //Draw the statistics rows.
        drawFit(triangleSprite,0,sidebarY,screenWidth,cellSize);
        // Each row fits its label sprite across the full width at cellSize tall and centers the
        // two values on the half centers; rows step down by cellSize + gap.
        drawNumber(scores[0],leftSideX,sidebarY);
        drawNumber(scores[1],rightSideX,sidebarY);
        sidebarY += cellSize + gap;
        drawFit(lineSprite,0,sidebarY,screenWidth,cellSize);
        drawNumber(moves[0],leftSideX,sidebarY);
        drawNumber(moves[1],rightSideX,sidebarY);
        sidebarY += cellSize + gap;
        drawFit(hintSprite,0,sidebarY,screenWidth,cellSize);
        drawNumber(hints[0],leftSideX,sidebarY);
        drawNumber(hints[1],rightSideX,sidebarY);
        sidebarY += cellSize + gap;
        drawFit(undoSprite,0,sidebarY,screenWidth,cellSize);
        drawNumber(undos[0],leftSideX,sidebarY);
        drawNumber(undos[1],rightSideX,sidebarY);
        sidebarY += cellSize + gap;
        if(playerFlags[0] || playerFlags[1])
        {
            if(playerFlags[0]) drawNumber(computerLevel,leftSideX,sidebarY);
            if(playerFlags[1]) drawNumber(computerLevel,rightSideX,sidebarY);
            drawFit(droidSprite, 0, sidebarY, screenWidth, cellSize);
        }
    }
        
        //Draws a sprite by fitting it into a rectangle.
    public void drawFit(Sprite s, int x, int y, int w, int h)
    {
        // Scales uniformly by the smaller ratio, then centers: a 100x50 sprite in a 200x200 box
        // gets ratios 2 and 4, uses 2, and is drawn 200x100 at y + 50.
        float ratio = (float)w/s.getWidth();
        float ratio2 = (float)h/s.getHeight();
        if(ratio > ratio2) ratio = ratio2;
        int width = (int)(s.getWidth()*ratio);
        int height = (int)(s.getHeight()*ratio);
        view.drawSprite(s, x+(w/2-width/2), y+(h/2-height/2), width, height);
    }
    
        //Draws a number.
    public void drawNumber(int n, int x, int y)
    {
        // Covers 0 to 999 in up to three digits. Once a hundreds digit exists, index > 0 forces a
        // tens digit, so 105 gives 1, 0, 5 rather than 1, 5.
        int[] digits = new int[3];
        int index = 0;
        if(n >= 100)
        {
            digits[index] = n/100;
            index ++;
            n = n%100;
        }
        if(n >= 10 || index > 0)
        {
            digits[index] = n/10;
            index++;
            n = n%10;
        }
        digits[index] = n;
        index++;
        // Centers the run on x: 42 has two digits, so drawing starts at x - digitAdvance.
        int cursor = x - index*digitAdvance/2;
        for(int i = 0; i < index; i++)
        {
            Sprite s = digitSprites[digits[i]];
            int w = (int)(s.getWidth()*digitScale);
            int h = (int)(s.getHeight()*digitScale);
            view.drawSprite(s,cursor,y,w,h);
            cursor += digitAdvance;
        }
    }
    
        //Reads all sprites.
    public void loadSprites()
    {
        digitSprites[0] = view.getSprite("n0");
        digitSprites[1] = view.getSprite("n1");
        digitSprites[2] = view.getSprite("n2");
        digitSprites[3] = view.getSprite("n3");
        digitSprites[4] = view.getSprite("n4");
        digitSprites[5] = view.getSprite("n5");
        digitSprites[6] = view.getSprite("n6");
        digitSprites[7] = view.getSprite("n7");
        digitSprites[8] = view.getSprite("n8");
        digitSprites[9] = view.getSprite("n9");
        lineSprite = view.getSprite("line");
        triangleSprite = view.getSprite("triangle");
        undoSprite = view.getSprite("undo_icon_org");
        hintSprite = view.getSprite("hint_org");
        droidSprite = view.getSprite("droid_org");
        activeDroidSprite = view.getSprite("droid_active");
        activeSprite = view.getSprite("active");
    }
    
    public void initGame(int[] s, int[] m, int[] h, int[] u, boolean[] f, int difficulty)
    {
        cellSize = view.getScreenHeight()/3/6;
        gap = cellSize / 2;
        // Digits are scaled so their height matches cellSize, with digit 0's size standing for all
        // ten.
        digitScale = (float)cellSize/digitSprites[0].getHeight();
        digitAdvance = (int)(digitSprites[0].getWidth()*digitScale);
        scores[0] = s[0];
        moves[0] = m[0];
        hints[0] = h[0];
        undos[0] = u[0];
        playerFlags[0] = f[0];
        scores[1] = s[1];
        moves[1] = m[1];
        hints[1] = h[1];
        undos[1] = u[1];
        playerFlags[1] = f[1];
        computerLevel = difficulty+1;
        // If side 0 is a computer, the banner and black icon follow side 1's result, so 10 vs 12
        // picks the win variants; this branch is also taken when both flags are true.
        if(playerFlags[0])
        {
            whiteSprite = view.getSprite("droid");
            if(scores[0] > scores[1])
            {
                resultBanner = view.getSprite("you_lose_b");
                blackSprite = view.getSprite("black_l");
            }
            else if(scores[0] < scores[1])
            {
                resultBanner = view.getSprite("you_win_b");
                blackSprite = view.getSprite("black_w");
            }
            else
            {
                resultBanner = view.getSprite("you_even_b");
                blackSprite = view.getSprite("black_n");
            }
        }
        else if(playerFlags[1])
        {
            // With only side 1 a computer, the result is judged for side 0, so 12 vs 10 picks the
            // win variants.
            blackSprite = view.getSprite("droid_black");
            if(scores[0] > scores[1])
            {
                resultBanner = view.getSprite("you_win_w");
                whiteSprite = view.getSprite("white_w");
            }
            else if(scores[0] < scores[1])
            {
                resultBanner = view.getSprite("you_lose_w");
                whiteSprite = view.getSprite("white_l");
            }
            else
            {
                resultBanner = view.getSprite("you_even_w");
                whiteSprite = view.getSprite("white_n");
            }
        }
        else
        {
            // Without a computer side the banner depends on which score is higher or on a tie, and
            // each icon gets its matching win, lose or tie variant.
            if(scores[0] > scores[1])
            {
                resultBanner = view.getSprite("win_white");
                whiteSprite = view.getSprite("white_w");
                blackSprite = view.getSprite("black_l");
            }
            else if(scores[0] < scores[1])
            {
                resultBanner = view.getSprite("win_black");
                whiteSprite = view.getSprite("white_l");
                blackSprite = view.getSprite("black_w");
            }
            else
            {
                resultBanner = view.getSprite("win");
                whiteSprite = view.getSprite("white_n");
                blackSprite = view.getSprite("black_n");
            }
        }
    }
}
