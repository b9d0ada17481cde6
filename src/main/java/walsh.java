// Erzeugen der Walsh-Matrizen

public class walsh {

    /**
     * Prints the matrices for levels 0 to 4, whose sizes are 1, 2, 4, 8 and 16; dim doubles in
     * step with the level.
     */
    public static void main(String[] args)
    {
        int dim=1;
        for (int i=0; i<5; i++) {
            int[][] m=matrix(i);
            System.out.println("Walsh-Hadamard-Matrix "+dim);
            for(int k=0;k<dim;k++) {
                for(int j=0;j<dim;j++) {
                    if(m[k][j]==1)System.out.print(" 1 ");
                    else System.out.print("-1 ");
                }
                System.out.println();
            }
            System.out.println();
            dim=dim*2;
        }
    }

    /**
     * Each level doubles the size, giving a 2^level square matrix built from the matrix one level
     * smaller.
     */
    public static int[][] matrix(int level)
    {
        if (level==0) {
            int[][] rc=new int[1][1];
            rc[0][0]=1;
            return rc;
        }

        int[][] sub=matrix(level-1);
        int[][] rc=new int[sub.length*2][sub.length*2];
        for (int i=0; i<rc.length; i++) {
            for (int j=0; j<rc.length; j++) {
                // The modulo copies the smaller matrix into all four quadrants, and the
                // bottom-right quadrant is negated; level 1 gives rows (1,1) and (1,-1).
                rc[i][j]=sub[i%sub.length][j%sub.length];
                if (i>=sub.length && j>=sub.length)
                    rc[i][j]=-rc[i][j];
            }
        }
        return rc;
    }
}
