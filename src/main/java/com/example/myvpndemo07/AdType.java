/*
 * Names the two ad formats; AdSlot switches on them to choose how each slot loads and shows its
 * ad.
 */
package com.example.myvpndemo07;

enum AdType {
    Interstitial,
    Native
}
