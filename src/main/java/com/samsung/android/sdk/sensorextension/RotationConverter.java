package com.samsung.android.sdk.sensorextension;

class RotationConverter {    

    static final String UVS_LOCATION_TAG = "UvSLocation";

    public RotationConverter() {
    }

    /**
     * Converts Euler angles in degrees to a quaternion (x, y, z, w).
     * @param quaternion output quaternion
     * @param heading Euler angles in degrees
     */

    public void eulerToQuaternion(float[] quaternion, float heading[]) {
        double c1 = Math.cos(Math.toRadians(heading[2]) / 2);
        double s1 = Math.sin(Math.toRadians(heading[2]) / 2);
        double c2 = Math.cos(Math.toRadians(heading[1]) / 2);
        double s2 = Math.sin(Math.toRadians(heading[1]) / 2);
        double c3 = Math.cos(Math.toRadians(heading[0]) / 2);
        double s3 = Math.sin(Math.toRadians(heading[0]) / 2);
        quaternion[3] = (float) (c3 * c2 * c1 + s3 * s2 * s1);
        quaternion[0] = (float) (s3 * c2 * c1 - c3 * s2 * s1);
        quaternion[1] = (float) (c3 * s2 * c1 + s3 * c2 * s1);
        quaternion[2] = (float) (c3 * c2 * s1 - s3 * s2 * c1);
    }

    /**************************************************************************************************************
     * Calculate the Euler angle from the Orientation Matrix after transformation.*****************************************
     * @param heading output Euler angles in degrees
     * @param orientationM orientation matrix
     *****************************************************************************************************************/
    public void matrixToEuler(float heading[], float[][] orientationM) {
        heading[0] = (float) Math.atan2(orientationM[2][1], orientationM[2][2]);
        heading[1] = (float) Math.asin(-orientationM[2][0]);
        heading[2] = (float) Math.atan2(orientationM[1][0], orientationM[0][0]);
        for (int i = 0; i < heading.length; i++) {
            heading[i] = (float) Math.toDegrees(heading[i]);
        }
    }

    /************************************************************************
     * Converts from Quaternion to Orientation Matrix after TRANSFORMATION.*********
     * @param orientationM output orientation matrix
     * @param quaternionVector quaternion (x, y, z, w)
     ************************************************************************/
    public void quaternionToMatrix(float[][] orientationM, float[] quaternionVector) {
        // 0 is x 1 is y 2 is z and 3 is w.
        double w = quaternionVector[3];
        double x = quaternionVector[0];
        double y = quaternionVector[1];
        double z = quaternionVector[2];
        orientationM[0][0] = (float) ((w * w) + (x * x) - (y * y) - (z * z));
        orientationM[0][1] = (float) (2 * ((x * y) - (w * z)));
        orientationM[0][2] = (float) (2 * ((x * z) + (w * y)));
        orientationM[1][0] = (float) (2 * ((x * y) + (w * z)));
        orientationM[1][1] = (float) ((w * w) - (x * x) + (y * y) - (z * z));
        orientationM[1][2] = (float) (2 * ((y * z) - (w * x)));
        orientationM[2][0] = (float) (2 * ((x * z) - (w * y)));
        orientationM[2][1] = (float) (2 * ((y * z) + (w * x)));
        orientationM[2][2] = (float) ((w * w) - (x * x) - (y * y) + (z * z));
    }

    /************************************************************************************************************
     * Angle between two quaternion rotations. Inputs are rotV. OutPut angle in DEGREE***********************************
     * @param rotV1 first quaternion
     * @param rotV2 second quaternion
     * @return angleBetween
     ************************************************************************************************************/
    public float angleBetween(float[] rotV1, float[] rotV2) {
        float angleBetween = 0;
        float dot = (rotV1[0] * rotV2[0]) + (rotV1[1] * rotV2[1]) + (rotV1[2] * rotV2[2]) + (rotV1[3] * rotV2[3]);
        double len1 = Math.sqrt((rotV1[0] * rotV1[0]) + (rotV1[1] * rotV1[1]) + (rotV1[2] * rotV1[2]) + (rotV1[3] * rotV1[3]));
        double len2 = Math.sqrt((rotV2[0] * rotV2[0]) + (rotV2[1] * rotV2[1]) + (rotV2[2] * rotV2[2]) + (rotV2[3] * rotV2[3]));
        double angle = 2 * Math.acos(Math.abs((float) ((float) (dot / len1) / len2)));
        angleBetween = (float) Math.toDegrees(angle);
        return angleBetween;
    }

    public void quaternionToEuler (float  heading[], float[] quaternion){

        double x = quaternion[0];
        double y = quaternion[1];
        double z = quaternion[2];
        double w = quaternion[3];

        double tQ[] = new double[9]; // rotation matrix of the quaternion
        tQ[0]= 2 * x * x + 2 * w * w - 1; // m00
        tQ[1]= 2 * x * y - 2 * z * w;     // m01
        tQ[2]= 2 * x * z + 2 * y * w;     // m02
        tQ[3]= 2 * x * y + 2 * z * w;     // m10
        tQ[4]= 2 * y * y + 2 * w * w - 1; // m11
        tQ[5]= 2 * y * z - 2 * x * w;     // m12
        tQ[6]= 2 * x * z - 2 * y * w;     // m20
        tQ[7]= 2 * x * w + 2 * y * z;     // m21
        tQ[8]= 2 * z * z + 2 * w * w - 1; // m22

        // Euler angles from the rotation matrix
        double negM02 = -tQ[2];
        double negM12 = -tQ[5];
        double negM22 = -tQ[8];
        double horizontal = Math.sqrt(negM02 * negM02 + negM12 * negM12);
        float pitch = negM22 > 0.0 ? (float) (Math.acos(horizontal) * (180 / Math.PI))
                : -(float) (Math.acos(horizontal) * (180 / Math.PI));

        heading[2] = (float) (Math.atan2(-tQ[3], tQ[0]) * (180 / Math.PI));
        heading[1] = pitch;
        heading[0] = (float) (Math.asin(tQ[6]) * (180 / Math.PI));
    }
}
