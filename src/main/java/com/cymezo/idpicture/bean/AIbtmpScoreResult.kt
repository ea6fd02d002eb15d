package com.cymezo.idpicture.bean

/**
 * Score of an AI-processed photo. Held by Images; nothing reads its fields yet.
 */
class AIbtmpScoreResult
